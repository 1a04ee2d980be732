/*
 * Feeds a RecyclerView with a fixed row of editing tools and turns a tap on a row into a
 * MainActivity action. The constructor fills items once, and each ToolItem pairs a label, an icon
 * and an actionId; binding reads the label and icon by position. A click reads that row's actionId
 * and records it as the activity's navigationState. It then picks a branch by passing the id
 * through ModeIndex.ordinal and MainActivity.ActionTypeMap.actionMap. Each branch opens a panel or
 * fragment, or runs a one-shot task, on the activity's shared views and bitmaps.
 */
package com.valtelor.eraser.editphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.DeferredRunnable;
import com.valtelor.eraser.adjust.AdjustRequest;
import overlay.EffectRequest;

import photoeditor.backgrounderaser.R;

import modes.ModeIndex;

import java.util.ArrayList;

public final class ToolsAdapter extends RecyclerView.Adapter {
    /**
     * Row order is display order, and clicks look up actionId by position here. RecyclerView only
     * shows later edits to this list after a notify call.
     */
    public ArrayList<ToolItem> items = new ArrayList<>();
    /**
     * Must be a MainActivity at runtime: the click handler casts it, and any other implementation
     * throws ClassCastException on the first tap.
     */
    public ToolClickListener listener;

    /**
     * Declares no methods and only types the object passed as listener.
     */
    public interface ToolClickListener {
    }

    /**
     * One tool row: title is the shown label, iconRes is a drawable resource, and actionId is the
     * value the click handler routes on.
     */
    public static final class ToolItem {
        public String title;
        public int iconRes;
        public int actionId;

        public ToolItem(String title, int iconRes, int actionId) {
            this.title = title;
            this.iconRes = iconRes;
            this.actionId = actionId;
        }
    }


    /**
     * disableBgRemoveFlag == 1 adds four more tools: remove and background right after change, and
     * blur and save_sticker at the end. With the flag at 1 the list has 11 rows. Any other value
     * leaves 7: change, filter, Light_Fx, overlaye, Adjust, text and stickers.
     */
    public ToolsAdapter(Context context, ToolClickListener listener, int disableBgRemoveFlag) {
        this.listener = listener;
        items.add(new ToolItem(context.getString(R.string.change), R.drawable.replace, 12));
        if (disableBgRemoveFlag == 1) {
            items.add(new ToolItem(context.getString(R.string.remove), R.drawable.remove_back_icon, 14));
            items.add(new ToolItem(context.getString(R.string.background), R.drawable.ic_background, 13));
        }
        items.add(new ToolItem(context.getString(R.string.filter), R.drawable.effectunselected, 2));
        items.add(new ToolItem(context.getString(R.string.Light_Fx), R.drawable.themeunselected, 7));
        items.add(new ToolItem(context.getString(R.string.overlaye), R.drawable.overlay, 8));
        items.add(new ToolItem(context.getString(R.string.Adjust), R.drawable.ic_adjust_two, 5));
        items.add(new ToolItem(context.getString(R.string.text), R.drawable.textsunelected, 3));
        items.add(new ToolItem(context.getString(R.string.stickers), R.drawable.stickerunselected, 4));
        if (disableBgRemoveFlag == 1) {
            items.add(new ToolItem(context.getString(R.string.blur), R.drawable.blur, 9));
        }
        if (disableBgRemoveFlag == 1) {
            items.add(new ToolItem(context.getString(R.string.save_sticker), R.drawable.save_sticker, 10));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params and leaves
        // attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_piece_tools, parent, false);
        return new ToolViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the casts to ToolViewHolder below always
        // hold.
        ToolItem toolItem = items.get(position);
        ((ToolViewHolder) holder).labelView.setText(toolItem.title);
        ((ToolViewHolder) holder).iconView.setImageResource(toolItem.iconRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Inner rather than static, so its click handler can reach the adapter's items and listener.
     */
    public final class ToolViewHolder extends RecyclerView.ViewHolder {
        public ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgToolIcon);
            labelView = itemView.findViewById(R.id.txtTool);

            // Set once per holder. getLayoutPosition is read at click time, so a recycled holder
            // acts on the row it currently shows.
            itemView.setOnClickListener(v -> {
                int actionId = items.get(getLayoutPosition()).actionId;
                int toolType = ModeIndex.ordinal(actionId);
                MainActivity activity = (MainActivity) listener;
                Bitmap userBitmap;
                // Stored before the switch. The one-shot branches below overwrite it with 1, and
                // values with no matching case change only this field.
                activity.navigationState = actionId;
                switch (MainActivity.ActionTypeMap.actionMap[toolType]) {
                    // Leaves edit mode, then hands the user bitmap to a fragment through an
                    // EffectRequest, with the activity as callback.
                    case 1:
                        activity.disableEditMode();
                        userBitmap = activity.canvasView.getUserBitmap();
                        EffectRequest effectRequest = new EffectRequest();
                        effectRequest.bitmap = userBitmap;
                        effectRequest.callback = activity;
                        activity.replaceFragmentWithSlide(effectRequest);
                        break;
                    case 2:
                        activity.showTextEditorFragment(false);
                        // One-shot tool: no panel stays open, so back goes to the exit sheet.
                        activity.navigationState = 1;
                        break;
                    case 3:
                        activity.disableEditMode();
                        activity.showStickerCategories();
                        activity.slideUp(activity.stickerPanel);
                        break;
                    // Follows the same panel pattern as case 11, but with the effect panel, the
                    // value 1 and the effect categories.
                    case 5:
                        activity.disableEditMode();
                        activity.slideUp(activity.effectPanel);
                        activity.slideToolbarVisible(activity.topBarLayout);
                        activity.canvasView.setIsForUserImageSelected(1);

                        activity.showEffectCategories();

                        break;
                    // Like case 1 but builds an AdjustRequest, and does not call disableEditMode
                    // first.
                    case 7:
                        userBitmap = activity.canvasView.getUserBitmap();
                        AdjustRequest adjustRequest = new AdjustRequest();
                        adjustRequest.bitmap = userBitmap;
                        adjustRequest.callback = activity;
                        activity.replaceFragmentWithSlide(adjustRequest);
                        break;
                    case 8:
                        activity.slideUp(activity.blurSeekLayout);
                        activity.slideToolbarVisible(activity.topBarLayout);
                        // Each new background sets mainBitmap; this only fills it while unset.
                        if (activity.canvasView != null && activity.mainBitmap == null) {
                            activity.mainBitmap = activity.canvasView.getBackgroundBitmap();
                        }
                        break;
                    case 9:
                        // getUserBitmap is read again for execute, and the task only starts when
                        // it is non-null.
                        if (activity.canvasView.getUserBitmap() != null) {
                            MainActivity.SaveStickerTask saveStickerTask = new MainActivity.SaveStickerTask(activity);
                            saveStickerTask.execute(activity.canvasView.getUserBitmap());
                        }
                        // One-shot tool: no panel stays open, so back goes to the exit sheet.
                        activity.navigationState = 1;
                        break;
                    case 10:
                        activity.requestStoragePermission();
                        // One-shot tool: no panel stays open, so back goes to the exit sheet.
                        activity.navigationState = 1;
                        break;
                    case 11:
                        activity.disableEditMode();
                        activity.slideUp(activity.overlayPanel);
                        activity.slideToolbarVisible(activity.topBarLayout);
                        activity.canvasView.setIsForUserImageSelected(2);
                        activity.showOverlayCategories();
                        break;
                    case 12:
                        // post queues the DeferredRunnable on the UI thread through the panel, so
                        // it runs after this click handler returns.
                        activity.slideUp(activity.backgroundOptionsPanel);
                        activity.backgroundOptionsPanel.post(new DeferredRunnable(activity, 1));
                        break;
                    case 13:
                        // #00000000 parses to a color with zero alpha, so the canvas is filled
                        // fully transparent.
                        activity.fillCanvasWithColor(Color.parseColor("#00000000"));
                        activity.premiumFlag = false;
                        activity.updateRewardVideoIcon();
                        // One-shot tool: no panel stays open, so back goes to the exit sheet.
                        activity.navigationState = 1;
                        break;
                }
            });
        }

        public ImageView iconView;
        public TextView labelView;
    }
}
