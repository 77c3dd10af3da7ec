/*
 * Handles taps on the text-selection menu of a selectable text view. Each tap reads the current
 * selection, then either copies it to the clipboard or opens AddNoteActivity with the selection
 * and the chapter's ids. The note item also marks the selected range as underlined and clickable,
 * and the cursor is hidden afterwards whichever item was tapped.
 */
package com.calnolia.app.Listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zzhoujay.richtext.textview.SelectableTextView;
import com.zzhoujay.richtext.textview.SelectionInfo;
import com.calnolia.app.R;
import com.calnolia.app.ui.AddNoteActivity;
import com.calnolia.app.utils.SnackbarUtil;
import com.calnolia.base.bean.entity.ContentBean;

public class SelectMenuItemListener implements View.OnClickListener {
    private Activity context;
    private ClipboardManager clipboard;
    private SelectableTextView textView;
    private ContentBean bean;

    public SelectMenuItemListener(Context context, SelectableTextView textView, ContentBean bean) {
        // The context must be an Activity, since the note item starts AddNoteActivity for a
        // result; any other Context fails this cast.
        this.context = (Activity) context;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.textView = textView;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The selection is read before any branch, so it reflects the range at the moment of the
        // tap.
        SelectionInfo cursorSelection = textView.getCursorSelection();
        String selectedText = cursorSelection.getSelectedText().toString();
        switch (id) {
            case R.id.select_menu_copy:
                ClipData clipText = ClipData.newPlainText("selectedText", selectedText);
                clipboard.setPrimaryClip(clipText);
                break;
            case R.id.select_menu_note:
                Intent noteintent=new Intent(context,AddNoteActivity.class);
                Bundle notebundle=new Bundle();
                // The new screen receives everything under one "note" bundle: selection start and
                // end, book and chapter ids, selected text and title.
                notebundle.putInt("start",cursorSelection.getStart());
                notebundle.putInt("end",cursorSelection.getEnd());
                notebundle.putInt("booksid",bean.getBooksid());
                notebundle.putInt("sid",bean.getSid());
                notebundle.putString("text",selectedText);
                notebundle.putString("title",bean.getTitle());
                noteintent.putExtra("note",notebundle);
                context.startActivityForResult(noteintent,0);
                // The copy keeps the text view's existing spans; the selected range then gets an
                // underline and a click span that shows a snackbar.
                SpannableString spannableString=new SpannableString(textView.getText());
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, cursorSelection.getStart(), cursorSelection.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan =new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        SnackbarUtil.show(widget, "数据点击");
                    }
                };
                spannableString.setSpan(clickableSpan, cursorSelection.getStart(), cursorSelection.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannableString);
                break;
            default:
        }
        // Runs for every id, including ids that no case handles.
        textView.hideCursor();
    }
}
