/*
 * StickerView operation listener bound to a MainActivity and to the sticker it was made for;
 * TaskRunnable attaches one to each new sticker.
 */
package app.editor;

import app.sticker.StickerView;

import com.valtelor.eraser.editphoto.MainActivity;

public final class EditorOperationListener implements StickerView.OperationListener
    {
        public final StickerView operationView;
        public final MainActivity activity;
        public EditorOperationListener(MainActivity activity,StickerView view)
        {
            this.activity=activity;
            this.operationView=view;
        }
    }
