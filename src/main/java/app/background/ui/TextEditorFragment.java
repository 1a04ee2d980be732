/*
 * Screen for writing or editing a text sticker: an EditText preview, a row of 23 color swatches, a
 * font grid, and buttons for fonts, online fonts, background and closing. onCreateView leaves
 * fullscreen and opens the keyboard. When the "isEditNot" argument is true, it also copies text,
 * colors and typeface from MainActivity's fields into the preview. The fields textColor,
 * backColor, hasBackground, selectedColorIndex and typeface hold the pending style; the background
 * toggle changes them and repaints the preview through setBackColor and applyTextColor. The add
 * button either restyles MainActivity.currentTextSticker or builds a new TextStickerView on the
 * canvas. Both the add and the close button hide the keyboard when keyboardShown says it is up,
 * then call enterFullscreen.
 */
package app.background.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.model.BackgroundModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photoeditor.backgrounderaser.R;

import app.text.TextStickerView;
import app.utils.AppUtils;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class TextEditorFragment extends Fragment implements View.OnClickListener {

    /**
     * Written only by the KeyboardVisibilityEvent listener set in onCreateView; the click handlers
     * read it to decide between hiding and showing the keyboard.
     */
    public boolean keyboardShown = false;

    /****
     * Variable for change the test and background views
     ***/
    public ImageView typeHereIcon, fontIcon;


    /***
     * VARIABLE FOR CHANGING THE BACKGOUND COLOR
     ***/
    public ImageView backgroundCheckIcon;

    public RecyclerView fontList, backgroundList;
    public RelativeLayout fontPanel;
    public EditText textInput;
    public FontAdapter fontAdapter;
    public TextColorAdapter colorAdapter;
    /**
     * 0 means no color: a new sticker then falls back to white text, and a backColor of 0 means no
     * background.
     */
    public int textColor = 0;
    public int backColor = 0;

    /**
     * Applied to the preview or sticker only when non-null.
     */
    public Typeface typeface = null;
    public boolean isEdit = false, hasBackground = false;
    /**
     * Index into the swatch list, whose entry 0 is white. The color adapter draws a ring around
     * this entry, and with a background on, index 0 gives black text and any other index white.
     */
    public int selectedColorIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.text_editor, container, false);
        // The fullscreen flag is cleared while editing; enterFullscreen adds it back on add or
        // close.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        textInput = rootView.findViewById(R.id.etForText);
        fontPanel = rootView.findViewById(R.id.rlFont);
        fontList = rootView.findViewById(R.id.rvAssestText);
        typeHereIcon = rootView.findViewById(R.id.ivTypeTextHere);
        fontIcon = rootView.findViewById(R.id.ivFont);
        backgroundList = rootView.findViewById(R.id.rvnormaltbgText);
        backgroundCheckIcon = rootView.findViewById(R.id.txt_backgroundCheck);
        // The arguments bundle is required here; a missing one throws.
        isEdit = getArguments().getBoolean("isEditNot", false);
        ((RelativeLayout) rootView.findViewById(R.id.ivAddTextSticker)).setOnClickListener(this);
        backgroundCheckIcon.setOnClickListener(this);
        typeHereIcon.setOnClickListener(this);
        fontIcon.setOnClickListener(this);

        RelativeLayout llTextClose = rootView.findViewById(R.id.llTextClose);
        ImageView onlineFontIcon = rootView.findViewById(R.id.iv_OnlineText);
        onlineFontIcon.setOnClickListener(this);
        llTextClose.setOnClickListener(this);

        // Fonts show in two columns, and the color swatches scroll in one horizontal row.
        fontList.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        /****text Edit selected Item***/
        textColor = Color.WHITE;
        if (isEdit) {
            textColor = ((MainActivity) getActivity()).textStickerColor;
            typeface = ((MainActivity) getActivity()).customTypeface;
            backColor = ((MainActivity) getActivity()).textStickerBackColor;
            // A nonzero stored back color means the sticker had a background, so the toggle starts
            // on and shows the same drawable it uses when switched on.
            if (backColor != 0) {
                hasBackground = true;
                backgroundCheckIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ts));
            }
            textInput.setText(((MainActivity) getActivity()).textStickerText);
            textInput.setTextColor(textColor);

            // Called even for 0, which paints the rounded background fully transparent.
            setBackColor(backColor);
            if (typeface != null) {
                textInput.setTypeface(typeface);
            }
        }
        // Built only once per fragment instance, so the palette and the selected index survive a
        // recreated view.
        if (colorAdapter == null) {
            int selectedColor = 0;
            // The ring marks the background color when a background is on, and the text color
            // otherwise.
            selectedColor = hasBackground ? backColor : textColor;
            ArrayList<Integer> textColors = new ArrayList<>();
            textColors.add(Color.parseColor("#FFFFFF"));
            textColors.add(Color.parseColor("#5D5D5D"));
            textColors.add(Color.parseColor("#000000"));
            textColors.add(Color.parseColor("#007CF9"));
            textColors.add(Color.parseColor("#00C04E"));
            textColors.add(Color.parseColor("#ffC939"));
            textColors.add(Color.parseColor("#ff7527"));
            textColors.add(Color.parseColor("#EC1A25"));
            textColors.add(Color.parseColor("#FF127A"));
            textColors.add(Color.parseColor("#C800F6"));
            textColors.add(Color.parseColor("#DDACFA"));
            textColors.add(Color.parseColor("#FF8BC1"));
            textColors.add(Color.parseColor("#FF9499"));
            textColors.add(Color.parseColor("#FFC08F"));
            textColors.add(Color.parseColor("#FFDE6F"));
            textColors.add(Color.parseColor("#5AFFC1"));
            textColors.add(Color.parseColor("#8EC9FC"));
            textColors.add(Color.parseColor("#00458A"));
            textColors.add(Color.parseColor("#006333"));
            textColors.add(Color.parseColor("#614D12"));
            textColors.add(Color.parseColor("#823A0F"));
            textColors.add(Color.parseColor("#690509"));
            textColors.add(Color.parseColor("#6D0230"));
            if (isEdit) {
                // Unboxing compares the values. If no swatch matches, selectedColorIndex keeps its
                // earlier value, which is 0 at first. Example: editing white text without a
                // background finds white at index 0.
                for (int i = 0; i < textColors.size(); i++) {
                    if (textColors.get(i) == selectedColor) {
                        selectedColorIndex = i;
                        break;
                    }
                }
            }
            colorAdapter = new TextColorAdapter(textColors);


        }
        // Set on every view creation, because the RecyclerView is new each time even when the
        // adapter is reused.
        backgroundList.setAdapter(colorAdapter);


        // Track keyboard visibility through layout changes of the activity's content view
        Activity activity = requireActivity();
        // The adjust bits of softInputMode are checked for SOFT_INPUT_ADJUST_NOTHING.
        // With that mode the window never resizes, so the layout listener could not detect the
        // keyboard.
        if ((activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
                & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized");
        }
        // The first child of android.R.id.content is the view whose layout changes are watched.
        // The callbacks are registered on the application, not the activity. Each onCreateView
        // registers another set.
        KeyboardVisibilityEvent.setEventListener(activity, isOpen -> keyboardShown = isOpen);


        textInput.setOnClickListener(new NoOpClickListener());
        // The keyboard opens as soon as the screen is built.
        showKeyboard();
        return rootView;

    }


    /**
     * Focuses the input and toggles the soft keyboard. Because toggleSoftInput flips the current
     * state, onClick calls this only when keyboardShown is false.
     */
    public void showKeyboard() {
        textInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Turns the given swatch into the background. Both stored colors take it, the preview text is
     * black on the white swatch at index 0 and white on any other, and setBackColor paints it.
     * Example: index 0 gives black text on white while the textColor field still holds white; the
     * add button recomputes the text color from the index.
     */
    public void applyTextColor(int color,int index){
        backColor = color;
        textColor = color;

        if (index == 0){
            textInput.setTextColor(Color.BLACK);
        }else{
            textInput.setTextColor(Color.WHITE);
        }

        setBackColor(color);
    }
    /**
     * Resets both toolbar icons to a white tint first, then tints the passed icon light yellow, so
     * only the passed one stays highlighted.
     */
    public void highlightSelected(ImageView view) {
        fontIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        typeHereIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        view.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_yellow), PorterDuff.Mode.MULTIPLY);

    }


    /**
     * Restores the fullscreen flag cleared in onCreateView and calls MainActivity's
     * popFragmentBackStackFullscreen.
     */
    public void enterFullscreen() {
        requireActivity()
                .getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainActivity) requireActivity()).popFragmentBackStackFullscreen();

    }
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(getActivity());
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Resets the input's background to the rounded_edittext drawable on every call, then fills it
     * with the given color.
     */
    public void setBackColor(int color) {
        View view = textInput;
        view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edittext));

        // mutate gives this view its own drawable state, so the fill does not change other users
        // of the same resource. The cast requires the drawable to be a GradientDrawable.
        GradientDrawable shape = (GradientDrawable) view.getBackground().mutate();
        shape.setColor(color);
        shape.invalidateSelf();

    }

    /**
     * Builds the font list: names from R.array.fontcategory first, then the absolute path of each
     * file in externalFontsDir. fontCount marks the boundary; with 10 bundled names and 3
     * downloaded files, positions 0 to 9 load from assets and 10 to 12 from files.
     */
    public void loadFonts() {

        String[] fontsArray = getResources().getStringArray(R.array.fontcategory);
        List<String> fonts = Arrays.asList(fontsArray);
        ArrayList<BackgroundModel> fontPaths = new ArrayList<>();
        for (int i = 0; i < fonts.size(); i++) {
            BackgroundModel model = new BackgroundModel();
            model.setUrl(fonts.get(i));
            fontPaths.add(model);
        }

        String path = BackgroundEraseApplication.instance.externalFontsDir;
        if (path != null) {
            final File directory = new File(path);
            // listFiles returns null when the directory is missing or is not a directory, and the
            // check below then adds no downloaded fonts.
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files) {
                    BackgroundModel model = new BackgroundModel();
                    model.setUrl(file.getAbsolutePath());
                    fontPaths.add(model);
                }
            }
        }
        // With no bundled names, nothing is set or updated, even if downloaded files exist.
        if (fonts.size() > 0) {

            // The adapter is created once. Later calls swap in the rescanned list, so fonts
            // downloaded in the meantime appear, while fontCount keeps its first value.
            if (fontAdapter == null) {
                fontAdapter = new FontAdapter(this, fontPaths, fonts.size());
                fontList.setAdapter(fontAdapter);
            } else {
                fontAdapter.fonts = fontPaths;
                fontAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Commits the text: hides the keyboard if it is shown, returns to fullscreen, settles
            // the colors, then restyles the sticker being edited or adds a new one.
            case R.id.ivAddTextSticker:


                if (keyboardShown)
                    hideKeyboard();
                enterFullscreen();

                // Without a background, backColor is forced to 0. With one, the text color comes
                // from the swatch: index 0, the white swatch, gives black text and any other index
                // white. Example: a red swatch at index 7 gives white text on red.
                if (!hasBackground) {
                    backColor = 0;
                } else {
                    if (selectedColorIndex == 0) {
                        textColor = Color.BLACK;
                    } else {
                        textColor = Color.WHITE;
                    }


                }
                // Edit mode changes MainActivity.currentTextSticker in place; if it is null,
                // nothing is changed.
                if (isEdit) {
                    String text = textInput.getText().toString();
                    if (MainActivity.currentTextSticker != null) {
                        MainActivity.currentTextSticker.setTextColor(textColor);
                        if (typeface != null) {
                            MainActivity.currentTextSticker.setTypeface(typeface);
                        }
                        // Passed even when it is 0, unlike the new-sticker branch, which sets a
                        // background only when the color is nonzero.
                        MainActivity.currentTextSticker.setBackTextColor(backColor);
                        // The text is replaced only while textColor is nonzero.
                        if (textColor != 0) {
                            MainActivity.currentTextSticker.setText(text);
                        }
                    }
                } else {
                    MainActivity mainActivity = (MainActivity) requireActivity();
                    String text = textInput.getText().toString();
                    TextStickerView sticker = new TextStickerView(mainActivity);
                    sticker.setText(text);
                    if (typeface != null) {
                        sticker.setTypeface(typeface);
                    }
                    if (backColor != 0) {
                        sticker.setBackTextColor(backColor);
                    }
                    // A textColor of 0 falls back to white.
                    if (textColor != 0) {
                        sticker.setTextColor(textColor);
                    } else {
                        sticker.setTextColor(Color.WHITE);
                    }
                    // The previous text sticker's gesture is ended before this one is added.
                    mainActivity.dispatchCancelTouch();
                    // The sticker handles its own touches.
                    sticker.setOnTouchListener(sticker);
                    mainActivity.canvasContainer.addView(sticker);
                    // The new sticker becomes the current one, so a later edit session targets it.
                    MainActivity.currentTextSticker = sticker;
                }


                break;
            // Shows the font panel, rescans the fonts so new downloads appear, and hides the
            // keyboard if it is up.
            case R.id.ivFont:
                highlightSelected(fontIcon);
                fontPanel.setVisibility(View.VISIBLE);

                loadFonts();
                if (keyboardShown)
                    hideKeyboard();
                break;
            // Toggles the keyboard based on its tracked state and closes the font panel.
            case R.id.ivTypeTextHere:
                highlightSelected(typeHereIcon);
                if (keyboardShown) {
                    hideKeyboard();
                } else {
                    showKeyboard();
                }

                fontPanel.setVisibility(View.GONE);
                break;
            case R.id.iv_OnlineText:
                // OnlineFontFragment is added on top of this screen inside fl_texteditorfragment
                // rather than replacing it, and the back-stack entry lets Back return here.
                if (AppUtils.isNetworkAvailable(requireActivity())) {
                    FragmentManager fragmentManager = ((MainActivity) requireActivity()).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.fl_texteditorfragment, new OnlineFontFragment(), null);
                    transaction.addToBackStack(OnlineFontFragment.class.getName());
                    transaction.commit();
                } else {
                    Toast.makeText(requireActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }

                break;
            // Closes without touching any sticker.
            case R.id.llTextClose:
                if (keyboardShown)
                    hideKeyboard();
                enterFullscreen();
                break;


            // Flips the background. Turning it off moves a nonzero background color to the text
            // and clears the background; turning it on makes the current text color the background
            // through applyTextColor. Example: white text on a red background becomes red text
            // with no background.
            case R.id.txt_backgroundCheck:
                if (hasBackground) {
                    if (backColor != 0) {
                        textColor = backColor;
                    }
                    backColor = 0;
                    setBackColor(backColor);
                    textInput.setTextColor(textColor);
                    hasBackground = false;
                    backgroundCheckIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tu));
                } else {
                    hasBackground = true;
                    applyTextColor(textColor, selectedColorIndex);
                    backgroundCheckIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ts));
                }
                break;

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the palette as colored circles and reads the fragment's selectedColorIndex at bind
     * time to place the selection ring.
     */
    public final class TextColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<Integer> colors;
        public final TextEditorFragment fragment = TextEditorFragment.this;

        public TextColorAdapter(ArrayList<Integer> colors) {
            this.colors = colors;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View row = LayoutInflater.from(
                    viewGroup.getContext()).inflate(
                    R.layout.item_tv_bg_layout, viewGroup, false);

            return new TextColorViewHolder(row);
        }


        @Override
        public int getItemCount() {

            return colors.size();
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            final TextColorViewHolder txtviewHolder = (TextColorViewHolder) holder;
            // INVISIBLE rather than GONE keeps the ring's space in every cell.
            if (selectedColorIndex == position) {
                txtviewHolder.selectedView.setImageResource(R.drawable.selected_cricleborder);
                txtviewHolder.selectedView.setVisibility(View.VISIBLE);

            } else {
                txtviewHolder.selectedView.setVisibility(View.INVISIBLE);
            }
            int color = colors.get(position);
            // A new oval, sized by R.dimen.threefive and filled with the swatch color, is drawn on
            // every bind.
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.setIntrinsicWidth((int) requireActivity().getResources().getDimension(R.dimen.threefive));
            circle.setIntrinsicHeight((int) requireActivity().getResources().getDimension(R.dimen.threefive));
            circle.getPaint().setColor(color);
            txtviewHolder.colorView.setImageDrawable(circle);

            // The bind-time position is passed to ItemClickListener together with this adapter and
            // the holder.
            txtviewHolder.colorView.setOnClickListener(new ItemClickListener(this, txtviewHolder, position));
        }


        /****
         * * View Holder sub class
         * *********/
        public final class TextColorViewHolder extends RecyclerView.ViewHolder {
            public ImageView colorView;
            public ImageView selectedView;


            public TextColorViewHolder(View itemView) {
                super(itemView);


                colorView = (ImageView) itemView.findViewById(R.id.imageView);
                selectedView = (ImageView) itemView.findViewById(R.id.imageViewSelected);


            }
        }

    }

    /**
     * Lists fonts as "ABC" samples. Entries below fontCount are asset names, and the rest are file
     * paths.
     */
    public final class FontAdapter extends RecyclerView.Adapter {

        public int selectedIndex = 0;
        public List<BackgroundModel> fonts;
        /**
         * Number of bundled names when the adapter was created; it marks where the asset entries
         * end.
         */
        public final int fontCount;
        public final TextEditorFragment fragment;

        public FontAdapter(TextEditorFragment fragment, List<BackgroundModel> fonts, int fontCount) {
            this.fragment = fragment;
            this.fonts = fonts;
            this.fontCount = fontCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_text, parent, false);

            FontViewHolder viewHolder = new FontViewHolder(row);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final FontViewHolder viewHolder = (FontViewHolder) holder;

            viewHolder.label.setText("ABC");
            viewHolder.label.setVisibility(View.VISIBLE);
            Typeface myTypeface;
            // Entries before fontCount are bundled assets, the rest are files on disk
            if (fontCount > position) {
                try {
                    // Bundled names are resolved under the assets folder "fonts/".
                    myTypeface = Typeface.createFromAsset(fragment.requireActivity().getAssets(), "fonts/" + fonts.get(position).getUrl());
                    viewHolder.label.setTypeface(myTypeface);

                } catch (Exception e) {
                    // On failure the stack trace is printed and the label's typeface is left
                    // unchanged.
                    e.printStackTrace();
                }
            } else {
                // A file that is no font (a broken download) keeps the default typeface too.
                try {
                    myTypeface = Typeface.createFromFile(fonts.get(position).getUrl());
                    viewHolder.label.setTypeface(myTypeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The entry at selectedIndex is drawn yellow and all others grey; selectedIndex starts
            // at 0.
            if (selectedIndex == position) {
                viewHolder.label.setTextColor(TextEditorFragment.this.requireActivity().getResources().getColor(R.color.yellow));
            } else {
                viewHolder.label.setTextColor(TextEditorFragment.this.requireActivity().getResources().getColor(R.color.color_grey));
            }
            // Each bind attaches a FontItemClickListener with this adapter, the bind-time position
            // and the holder.
            viewHolder.label.setOnClickListener(new FontItemClickListener(this, position, viewHolder));

        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        public final class FontViewHolder extends RecyclerView.ViewHolder {

            public TextView label;

            public FontViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tvOffline);
            }

        }

    }
}
