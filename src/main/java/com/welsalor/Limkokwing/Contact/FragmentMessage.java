/*
 * Shows the thread held in StudentsThreads' static selection as a list: the first post, then each
 * reply, each row with its author and date. It also sends the text typed in the reply bar, which
 * is hidden when no thread is picked. A file chosen through the file picker is kept in the file
 * field and sent with the reply as a multipart upload; without a file the reply goes as a plain
 * form. After a successful send the inputs are cleared, the thread-update flags are set, and
 * reload fetches the threads again, reselects the same thread and redraws the list.
 */
package com.welsalor.Limkokwing.Contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.InquiryQuestionResponse;
import com.welsalor.Limkokwing.model.InquiryThreadsResponse;
import com.welsalor.Limkokwing.model.QuestionModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The thread picked in StudentsThreads, with its replies, and a box to reply to it, with a file
 * if one is attached. The tablet's thread pane, and the body of the phone's ThreadActivity.
 */
public class FragmentMessage extends Fragment {

    /**
     * Request code that ties the picker's result in onActivityResult to the attach button.
     */
    private static final int PICK_FILE = 7;
    private ListView messages;
    private EditText reply;
    private TextView attached;
    /**
     * The attached file; null means the reply goes without one. It is cleared only after a
     * successful send.
     */
    private File file;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.thread_view, container, false);
        messages = view.findViewById(R.id.thread_messages);
        reply = view.findViewById(R.id.reply_text);
        attached = view.findViewById(R.id.reply_attachment);
        // The picker allows a single file, so only the first entry of its result is read later.
        view.findViewById(R.id.reply_attach).setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), FilePickerActivity.class)
                .putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder().setShowFiles(true).setMaxSelection(1).build()), PICK_FILE));
        view.findViewById(R.id.reply_send).setOnClickListener(v -> send());
        // Without a picked thread there is no qID to reply to, so the reply bar is hidden.
        view.findViewById(R.id.reply_bar).setVisibility(StudentsThreads.selectedQID == null ? View.GONE : View.VISIBLE);
        show();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK) {
            ArrayList<MediaFile> picked = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
            // A new pick replaces any earlier file.
            file = new File(picked.get(0).getPath());
            attached.setText(file.getName());
        }
    }

    /** The picked thread: its first post, then its replies. */
    private void show() {
        final List<CharSequence> rows = new ArrayList<>();
        final List<String> authors = new ArrayList<>();
        // With no thread picked, the list stays empty.
        if (StudentsThreads.selectedFirst != null) {
            rows.add(Html.fromHtml(StudentsThreads.selectedFirst.getqDetail() + attachments(StudentsThreads.selectedFirst.getAttachement())));
            // The first post is always credited to the signed-in member's name, at index 1 of
            // member.
            authors.add(StudentsThreads.member(getActivity())[1] + " · " + StudentsThreads.selectedFirst.getqPostedDate());
            for (ReplyData r : StudentsThreads.selectedReplies) {
                rows.add(Html.fromHtml(r.getrDetail() + attachments(r.getAttachments())));
                // A reply whose rBy is "1" is credited to the university label; any other reply is
                // credited to the member.
                authors.add(("1".equals(r.getrBy()) ? "Example University" : StudentsThreads.member(getActivity())[1]) + " · " + r.getrPostedDate());
            }
        }
        // rows and authors are filled in step, so the same position indexes both.
        messages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Reuses the recycled row when the list passes one and inflates a new one only
                // when it does not.
                if (row == null) row = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list, parent, false);
                ((TextView) row.findViewById(R.id.message)).setText(rows.get(position));
                ((TextView) row.findViewById(R.id.name)).setText(authors.get(position));
                return row;
            }
        });
    }

    private static String attachments(List<Attachment> attachments) {
        StringBuilder links = new StringBuilder();
        // Each attachment becomes a line break, an icon entity and the file name, with no link; an
        // empty list adds nothing.
        for (Attachment a : attachments) links.append("<br>&#128206; ").append(a.getFileName());
        return links.toString();
    }

    private void send() {
        String text = reply.getText().toString().trim();
        // A blank or whitespace-only reply is not sent, even when a file is attached.
        if (text.isEmpty()) return;
        String memberID = StudentsThreads.member(getActivity())[0];
        BaseCallback<InquiryQuestionResponse> sent = new BaseCallback<InquiryQuestionResponse>() {
            @Override
            public void onResponse(InquiryQuestionResponse response) {
                // Success needs an inquiry whose success field is "1"; anything else goes down the
                // same path as a network failure.
                if (response.getInquiry() == null || !"1".equals(response.getInquiry().getSuccess())) {
                    onFailure("not sent");
                    return;
                }
                reply.setText("");
                attached.setText("");
                file = null;
                // These flags mark thread lists as stale; StudentsThreads reloads on its next
                // resume when the first one is set.
                ApplicationsClass.setUpdateThreads(true);
                ApplicationsClass.setUpdateThreadsFromChat(true);
                reload();
            }

            @Override
            public void onFailure(String errorMessage) {
                // The fragment may be detached by the time the callback runs, and the toast needs
                // an activity.
                if (getActivity() != null) Toast.makeText(getActivity(), "Failed to send.", Toast.LENGTH_SHORT).show();
            }
        };
        if (file == null) {
            Map<String, String> map = new HashMap<>();
            map.put("memberID", memberID);
            map.put("qID", StudentsThreads.selectedQID);
            map.put("reply", text);
            // total_file "0" marks a reply without a file.
            map.put("total_file", "0");
            WebServices.getInstance().getPostingAQuestion(sent, map);
        } else {
            ArrayList<MultipartBody.Part> parts = new ArrayList<>();
            // The part is named file1, and its media type is guessed from the extension in the
            // file's name.
            parts.add(MultipartBody.Part.createFormData("file1", file.getName(),
                    RequestBody.create(MediaType.parse(String.valueOf(URLConnection.guessContentTypeFromName(file.getName()))), file)));
            // parts always holds one part here, so the file count sent is 1.
            WebServices.getInstance().sendReplyInquiryWithFile(parts, memberID, StudentsThreads.selectedQID, text, parts.size(), sent);
        }
    }

    /** Fetches the threads again and shows the picked one as it now is. */
    void reload() {
        WebServices.getInstance().getInquiriesThreads(new BaseCallback<InquiryThreadsResponse>() {
            @Override
            public void onResponse(InquiryThreadsResponse response) {
                // Returns quietly when the response has no questions or the fragment is detached.
                if (response.getInquiry() == null || response.getInquiry().getQuestion() == null || getActivity() == null) return;
                for (QuestionModel q : response.getInquiry().getQuestion()) {
                    // Refreshes the static selection from the new data when the picked thread is
                    // found; if it is not found, the old selection is shown again.
                    if (q.getqID().equals(StudentsThreads.selectedQID)) StudentsThreads.select(q);
                }
                show();
            }

            // A failed refresh leaves the list as it was.
            @Override
            public void onFailure(String errorMessage) {
            }
        }, Integer.parseInt(StudentsThreads.member(getActivity())[0]));
    }
}
