package app.background.ui;

import android.widget.Toast;

import photoeditor.backgrounderaser.R;

import app.utils.AppUtils;

/**
 * b, d and i each dismiss the progress dialog. b also refreshes the font list and toasts the save
 * message; d toasts the throwable's message.
 */
public final class FontSaveCallback extends yc.l_2 {
    public final OnlineFontFragment owner;

    public FontSaveCallback(OnlineFontFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void b(yc.a_2 result) {
        AppUtils.dismissProgress();

        if (owner.fontAdapter != null) {
            owner.fontAdapter.notifyDataSetChanged();
        }
        Toast.makeText(owner.requireActivity(), owner.getResources().getString(R.string.fontsave), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d(Throwable throwable) {

        Toast.makeText(owner.requireActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();
        AppUtils.dismissProgress();
    }

    @Override
    public final void e() {
    }

    @Override
    public final void f() {
    }

    @Override
    public final void g() {
    }

    @Override
    public final void i() {
        AppUtils.dismissProgress();
    }
}
