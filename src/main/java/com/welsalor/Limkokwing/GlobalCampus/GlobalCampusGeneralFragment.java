/*
 * Fetches the general global-campus content from the web service and renders its body and image as
 * a web card inside contentLayout. While a request is pending, a loading overlay is shown. On
 * failure a no-connection overlay replaces it, and its retry button starts the same request again.
 * Each of the two visibility helpers hides the other overlay first, so at most one overlay shows
 * at a time.
 */
package com.welsalor.Limkokwing.GlobalCampus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.CardConstructor;
import com.welsalor.Limkokwing.model.global_campus.GeneralModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

public class GlobalCampusGeneralFragment extends Fragment{

    private LinearLayout contentLayout;
    private Context context;
    private String descriptionBody;
    private String imageUrl;
    private RelativeLayout noConnection,loading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept here so the response callback can later pass it to CardConstructor
        // as the context.
        context = getActivity();
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_general_globalcampus, container, false);
        this.contentLayout = view.findViewById(R.id.contentLayout);
        noConnection = view.findViewById(R.id.no_connection);
        loading = view.findViewById(R.id.loading);
        Button retryButton = view.findViewById(R.id.retrybutton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGeneralData();
            }
        });


       loadGeneralData();

        return view;
    }
    /**
     * Shows or hides the loading overlay after forcing the no-connection overlay to GONE. Each
     * view's visibility is set only when it differs from the current value.
     */
    private void setLoadingContainerVisibility(int visibility) {
        if (noConnection.getVisibility() != View.GONE) {
            noConnection.setVisibility(View.GONE);
        }

        if (loading.getVisibility() != visibility) {
            loading.setVisibility(visibility);
        }
    }
    private void setConnectionContainerVisibility(int visibility) {
        if (loading.getVisibility() != View.GONE) {
            loading.setVisibility(View.GONE);
        }

        if (noConnection.getVisibility() != visibility) {
            noConnection.setVisibility(visibility);
        }
    }
    /**
     * Runs from onCreateView and from the retry button, and each run raises the loading overlay
     * first. That overlay is cleared only when a non-null response arrives or the request fails.
     */
    private void loadGeneralData(){
        setLoadingContainerVisibility(View.VISIBLE);
        WebServices.getInstance().getGeneralGlobalCampus(new BaseCallback<GeneralModel>() {
            @Override
            public void onResponse(GeneralModel response) {
                if(response!=null){
                    imageUrl=response.getImage();
                    descriptionBody=response.getBody();
                    setLoadingContainerVisibility(View.GONE);
                    CardConstructor.creatWebCardView(contentLayout, descriptionBody, imageUrl, null, context);

                }
            }

            @Override
            public void onFailure(String message) {
                setConnectionContainerVisibility(View.VISIBLE);
            }
        });
    }




}
