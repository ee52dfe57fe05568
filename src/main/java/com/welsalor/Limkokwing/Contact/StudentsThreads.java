/*
 * Lists the signed-in member's enquiry threads, each row showing the first post's text in bold,
 * its date and its reply count. Tapping a row opens that thread, and the compose button starts a
 * new one. The statics selectedQID, selectedFirst and selectedReplies carry the tapped thread to
 * FragmentMessage, which reads them and rewrites them through select when it reloads. load runs
 * when the view is created, and again on resume when ApplicationsClass's update flag is set. On a
 * tablet, opening and composing go out as broadcasts; on a phone they start ThreadActivity or
 * NewMessageActivity.
 */
package com.welsalor.Limkokwing.Contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.FirstReplyModel;
import com.welsalor.Limkokwing.model.InquiryModel;
import com.welsalor.Limkokwing.model.InquiryThreadsResponse;
import com.welsalor.Limkokwing.model.QuestionModel;
import com.welsalor.Limkokwing.model.ReplyModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The Enquiry tab of a signed-in member: the member's threads (Enquiry.question.threads) and a
 * compose button. A thread opens on its own screen on a phone, in the thread pane on a tablet.
 */
public class StudentsThreads extends Fragment {

    /**
     * Empty until a response or setNationalityRequired sets it; a null from the server is stored
     * as empty. compose passes it on.
     */
    private static String nationalityRequired = "";
    /** The thread picked last, which the thread pane shows. */
    static String selectedQID;
    static FirstData selectedFirst;
    /**
     * select replaces this list rather than clearing it, so a list read earlier keeps the old
     * replies.
     */
    static ArrayList<ReplyData> selectedReplies = new ArrayList<>();

    private final List<QuestionModel> questions = new ArrayList<>();
    private ListView list;
    private TextView empty;

    public static void setNationalityRequired(String value) {
        nationalityRequired = value;
    }

    /** The signed-in member: memberID, name and picture; a student's, else the guest account's. */
    static String[] member(Context context) {
        // A non-empty memberID from StudentActivity comes first, with the name and picture read
        // from LOGINDETIALS. Index 0 is the ID, 1 the name and 2 the picture, an order every
        // caller relies on.
        if (!StudentActivity.getMemberID().isEmpty()) {
            SharedPreferences saved = context.getSharedPreferences("LOGINDETIALS", Context.MODE_PRIVATE);
            return new String[]{StudentActivity.getMemberID(), saved.getString("NAME", ""), saved.getString("PIC", "")};
        }
        SharedPreferences social = context.getSharedPreferences("SOCIAL_LOGIN", Context.MODE_PRIVATE);
        return new String[]{social.getString("MEMBERID", ""), social.getString("NAME", ""), social.getString("PIC", "")};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.students_threads, container, false);
        list = view.findViewById(R.id.threads_list);
        empty = view.findViewById(R.id.no_threads);
        // A row's position maps straight to questions because the adapter's rows are built from
        // questions in the same order.
        list.setOnItemClickListener((parent, row, position, id) -> open(questions.get(position)));
        view.findViewById(R.id.compose).setOnClickListener(v -> compose());
        load();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before load, so one set leads to one reload.
        if (ApplicationsClass.isUpdateThreads()) {
            ApplicationsClass.setUpdateThreads(false);
            load();
        }
    }

    private void load() {
        String memberID = member(getActivity())[0];
        // With no member ID nothing is fetched, and the list stays as it was.
        if (memberID.isEmpty()) return;
        WebServices.getInstance().getInquiriesThreads(new BaseCallback<InquiryThreadsResponse>() {
            @Override
            public void onResponse(InquiryThreadsResponse response) {
                InquiryModel enquiry = response.getInquiry();
                if (enquiry == null || getActivity() == null) return;
                nationalityRequired = enquiry.getNationalityRequired() == null ? "" : enquiry.getNationalityRequired();
                // questions is cleared and refilled in place because the click listener reads it,
                // so it must match the new adapter's rows.
                questions.clear();
                if (enquiry.getQuestion() != null) questions.addAll(enquiry.getQuestion());
                List<CharSequence> rows = new ArrayList<>();
                for (QuestionModel q : questions) {
                    rows.add(Html.fromHtml("<b>" + q.getFirstReply().getqDetail() + "</b><br>" + q.getqPostedDate()
                            + " · " + q.getTotalReplies() + " replies"));
                }
                list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.view_timetable_spinner_item, rows));
                // The empty-state text shows when the member has no threads, and also when the
                // request fails.
                empty.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String errorMessage) {
                empty.setVisibility(View.VISIBLE);
            }
        }, Integer.parseInt(memberID));
    }

    /** Keeps q as the picked thread for the thread pane. */
    static void select(QuestionModel q) {
        // Copies the first post and each reply, with their attachments, into this package's
        // FirstData and ReplyData, so FragmentMessage reads only these statics. A null attachment
        // or reply list leaves an empty one.
        selectedQID = q.getqID();
        FirstReplyModel first = q.getFirstReply();
        selectedFirst = new FirstData();
        selectedFirst.setqDetail(first.getqDetail());
        selectedFirst.setqPostedDate(first.getqPostedDate());
        selectedFirst.setqTags(first.getqTags());
        if (first.getAttachment() != null) {
            for (FirstReplyModel.Attachment a : first.getAttachment()) selectedFirst.getAttachement().add(attachment(a));
        }
        // A new list on each call, so a selection never mixes the replies of two threads.
        selectedReplies = new ArrayList<>();
        if (q.getReply() != null) {
            for (ReplyModel r : q.getReply()) {
                ReplyData reply = new ReplyData();
                reply.setrBy(r.getrBy());
                reply.setrDetail(r.getrDetail());
                reply.setrPostedDate(r.getrPostedDate());
                if (r.getAttachment() != null) {
                    for (FirstReplyModel.Attachment a : r.getAttachment()) reply.getAttachments().add(attachment(a));
                }
                selectedReplies.add(reply);
            }
        }
    }

    private static Attachment attachment(FirstReplyModel.Attachment a) {
        Attachment attachment = new Attachment();
        attachment.setFileName(a.getFileName());
        attachment.setPath(a.getPath());
        return attachment;
    }

    private void open(QuestionModel q) {
        select(q);
        // is_tablet is a resource flag, so the device's resource set decides between the pane and
        // a new screen.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // The broadcast goes out after select, so whatever handles it finds the new selection
            // already stored.
            getActivity().sendBroadcast(new Intent("com.welsalor.Limkokwing.loadThreads"));
        } else {
            startActivity(new Intent(getActivity(), ThreadActivity.class));
        }
    }

    private void compose() {
        String[] member = member(getActivity());
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // On a tablet the member ID goes through a static setter while the picture, name and
            // nationality flag travel on the broadcast; on a phone all four are intent extras.
            FragmentNewMessage.setMemberID(member[0]);
            getActivity().sendBroadcast(new Intent("com.welsalor.Limkokwing.compose").putExtra("image", member[2])
                    .putExtra("name", member[1]).putExtra("nationalityRequired", nationalityRequired));
        } else {
            startActivity(new Intent(getActivity(), NewMessageActivity.class).putExtra("memberID", member[0])
                    .putExtra("image", member[2]).putExtra("name", member[1]).putExtra("nationalityRequired", nationalityRequired));
        }
    }
}
