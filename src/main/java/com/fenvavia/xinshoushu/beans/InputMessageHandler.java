/*
 * Handler that applies messages posted by the signature pad dialog's listeners, switching on what.
 * Code 1 turns a drawn bitmap into an image span over a four-character placeholder and then
 * inserts or appends it. Code 2 finds the spans on either side of a text position and passes them
 * to updatePenBitmaps. Codes 3 to 5 show a toast, and 3 and 4 also clear the pen canvas. Because
 * it is built through Handler's no-argument constructor, it runs messages on the looper of the
 * thread that created it.
 */
package com.fenvavia.xinshoushu.beans;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.Toast;

import com.fenvavia.xinshoushu.doodle.IndexedImageSpan;

final class InputMessageHandler extends Handler
{

    private SignaturePadDialog owner;

    InputMessageHandler(SignaturePadDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if(msg == null)
            return;
        switch(msg.what)
        {
        case 1:
        {
            Bitmap bmp = (Bitmap)msg.obj;
            IndexedImageSpan imgSpan = new IndexedImageSpan(owner.context, bmp);
            // every written character occupies a four-character placeholder
            SpannableString string = new SpannableString("face");
            int insertIndex = owner.inputField.getInsertIndex();
            int selectionStart = owner.inputField.getSelectionStart();
            Editable editable = owner.inputField.getEditableText();
            // When the insert index points at the last allowed character the hint text changes;
            // for example, index 8 with textLength 3 gives 8/4 = 2 = 3 - 1.
            if(insertIndex / 4 == owner.textLength - 1)
                owner.hintView.setText("\u8F93\u5165\u5B8C\u6210\uFF01");
            // A cursor inside the text means a mid-text insert. A cursor at the end, or a negative
            // one, takes the append branch, which does not call updatePreview.
            if(selectionStart >= 0 && selectionStart < owner.inputField.length())
            {
                imgSpan.index = insertIndex / 4;
                // Spans at array positions from the new index onward move up by one, so inserting
                // at index 2 before spans 2 and 3 turns them into 3 and 4.
                IndexedImageSpan imgs[] = editable.getSpans(0, editable.length(), IndexedImageSpan.class);
                // shift the indices of the spans behind the inserted one
                for(int k = imgSpan.index; k < imgs.length; k++)
                    imgs[k].index++;
                // SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either edge does not join
                // this span.
                string.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                owner.inputField.insertAt(insertIndex, string);
                SignaturePadDialog.updatePreview(owner);
            } else
            {
                imgSpan.index = insertIndex / 4;
                string.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                owner.inputField.appendSpan(string);
            }
            // The canvas is reset for the next character once its image is placed.
            owner.penCanvas.reset();
            break;
        }

        case 2:
        {
            int position = ((Integer)msg.obj).intValue();
            Editable editable = owner.inputField.getEditableText();
            IndexedImageSpan img[] = editable.getSpans(0, editable.length(), IndexedImageSpan.class);
            int i = 0;
            // Orders the spans by ascending index: on pass i, any later span with a smaller index
            // is swapped into slot i.
            do
            {
                if(i >= img.length)
                    break;
                for(int j = i; j < img.length; j++)
                    if(img[j].index < img[i].index)
                    {
                        IndexedImageSpan spans = img[i];
                        img[i] = img[j];
                        img[j] = spans;
                    }

                i++;
            } while(true);
            // With three spans, position 8 gives spanIndex 2 and passes img[1] and img[2];
            // position 0 passes only the first span and position 12 only the last.
            int spanIndex = position / 4;
            if(img.length == 0)
                break;
            if(spanIndex == 0)
                SignaturePadDialog.updatePenBitmaps(owner, null, img[0]);
            else
            if(spanIndex == img.length)
                SignaturePadDialog.updatePenBitmaps(owner, img[spanIndex - 1], null);
            else
                SignaturePadDialog.updatePenBitmaps(owner, img[spanIndex - 1], img[spanIndex]);
            break;
        }

        case 3:
            owner.penCanvas.clear();
            Toast.makeText(owner.context, "\u8BF7\u5728\u8F93\u5165\u6846\u5185\u8F93\u5165", Toast.LENGTH_LONG).show();
            break;
        case 4:
            Toast.makeText(owner.context, "\u60A8\u5DF2\u8F93\u5165\u5B8C\u6BD5", Toast.LENGTH_LONG).show();
            owner.penCanvas.clear();
            owner.previewView.setText("");
            break;
        case 5:
            Toast.makeText(owner.context, "\u8BF7\u60A8\u5C06\u786E\u8BA4\u4FE1\u606F\u8F93\u5165\u5B8C\u6BD5", Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
