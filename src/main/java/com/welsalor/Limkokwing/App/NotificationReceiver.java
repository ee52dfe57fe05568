package com.welsalor.Limkokwing.App;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.Today.AnnouncementDetailsActivity;
import com.welsalor.Limkokwing.Utils.DataGrid;

/**
 * Maps each notification action to an activity launch or, for an open chat, a broadcast. The
 * action strings must match the sender's exactly, spelling included.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Placed under the destination in the stack so Back from the destination returns to
        // MaterialBaseActivity instead of leaving the app.
        Intent backIntent = new Intent(context.getApplicationContext(), MaterialBaseActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());

        if (intent.getAction().equals("AnnoucmentNotificaiton")) {
            try {
                Intent destIntent = new Intent(context.getApplicationContext(), AnnouncementDetailsActivity.class);
                destIntent.putExtra("title", intent.getStringExtra("title"));
                destIntent.putExtra("description", intent.getStringExtra("description"));
                // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
                // reuses an existing instance and removes the activities above it.
                destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                stackBuilder.addParentStack(MaterialBaseActivity.class);// Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addNextIntent(backIntent);// Adds the Intent that starts the Activity to the top of the stack
                // Added last so it is on top and shown first.
                stackBuilder.addNextIntent(destIntent);

                // Any failure here is only printed, so the tap opens nothing.
                stackBuilder.startActivities();
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        } else if (intent.getAction().equals("MaterialsNotificaiton")) {

            try {
                Intent destIntent = new Intent(context.getApplicationContext(), MaterialBaseActivity.class);
                // The update value goes to DataGrid before the launch; destIntent carries no extra
                // for it.
                DataGrid.setMaterialUpdate(context, intent.getStringExtra("update"));
                destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                stackBuilder.addParentStack(MaterialBaseActivity.class);// Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addNextIntent(backIntent);// Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(destIntent);

                stackBuilder.startActivities();
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        } else if (intent.getAction().equals("NewsNotificaiton")) {
            try {
                Intent destIntent = new Intent(context.getApplicationContext(), NewsItemActivity.class);
                destIntent.putExtra("news_title", intent.getStringExtra("news_title"));
                destIntent.putExtra("date", intent.getStringExtra("date"));
                // Extras are renamed: the sender's "news_url" goes out as "url" and "picture_url"
                // as "picture".
                destIntent.putExtra("url", intent.getStringExtra("news_url"));
                destIntent.putExtra("picture", intent.getStringExtra("picture_url"));
                destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                stackBuilder.addParentStack(MaterialBaseActivity.class);// Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addNextIntent(backIntent);// Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(destIntent);

                stackBuilder.startActivities();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        } else if (intent.getAction().equals("EnquiryNotificaiton")) {
            // Closed chat: open it through MaterialBaseActivity. Open chat: forward the message as
            // a broadcast instead of starting another activity.
            if (!ApplicationsClass.isCHAT_OPEN()) {
                try {
                    Intent destIntent = new Intent(context.getApplicationContext(), MaterialBaseActivity.class);

                    // Set before the launch, so an enquiry that arrives meanwhile takes the
                    // broadcast branch.
                    ApplicationsClass.setOpenChat(true);
                    DataGrid.setEnquiryUpdate(context, "1");

                    destIntent.putExtra("title", intent.getStringExtra("title"));
                    destIntent.putExtra("qID", intent.getStringExtra("qID"));
                    destIntent.putExtra("member_ID", intent.getStringExtra("member_ID"));

                    destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    stackBuilder.addParentStack(MaterialBaseActivity.class);// Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addNextIntent(backIntent);// Adds the Intent that starts the Activity to the top of the stack
                    stackBuilder.addNextIntent(destIntent);

                    stackBuilder.startActivities();
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            } else {
                System.out.println("update chat thread broadcast");
                //send message to chat thread activity
                Intent destIntent = new Intent("UPDATE_CHAT_NOW").setPackage(context.getPackageName());
                destIntent.putExtra("title", intent.getStringExtra("title"));
                destIntent.putExtra("qID", intent.getStringExtra("qID"));
                destIntent.putExtra("member_ID", intent.getStringExtra("member_ID"));
                context.sendBroadcast(destIntent);
            }
        }

    }


}
