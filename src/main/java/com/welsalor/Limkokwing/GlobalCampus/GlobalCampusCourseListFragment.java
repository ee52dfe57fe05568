/*
 * Fetches the global campus programme data and shows it as a vertical list of cards. onCreateView
 * sets up the RecyclerView with spacing and a retry button, then calls fetchData, which goes
 * through loadProgrammes to the web service. On success the response becomes one header entry plus
 * one entry per course, and a new GlobalCampusCourseAdapter is attached. On failure the
 * no-connection view is shown, and retry sends the same request again.
 */
package com.welsalor.Limkokwing.GlobalCampus;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.global_campus.GlobalCampusProgrammesModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.ArrayList;

public class GlobalCampusCourseListFragment extends Fragment
{

    private RecyclerView recyclerView;
    /**
     * Passed to each new adapter and rebuilt in place on every successful load.
     */
    private ArrayList<GlobalCampusCourse> courses = new ArrayList<>();
    /**
     * The activity captured when the view is created. The layout manager, the dp conversion and
     * the adapter all use it.
     */
    private Context context;
    private RelativeLayout noConnection;
    private RelativeLayout loading;

    public GlobalCampusCourseListFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        context = getActivity();
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_courses_globalcampus, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        noConnection = view.findViewById(R.id.no_connection);
        loading = view.findViewById(R.id.loading);
        Button retry = view.findViewById(R.id.retrybutton);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 10 dp converted to pixels and rounded gives the gap around each card; for example, at a
        // density of 2 this is 20 px.
        recyclerView.addItemDecoration(new SpacesItemDecoration(Math.round(Utils.convertDpToPixel(10.0F, context))));
        retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fetchData();
            }
        });
        fetchData();

        return view;
    }

    private void fetchData()
    {
        loadProgrammes();
    }

    /**
     * Hides the no-connection view and sets the loading view. Each view is changed only when its
     * visibility actually differs.
     */
    private void setLoadingContainerVisibility(int visibility)
    {
        if (noConnection.getVisibility() != View.GONE)
        {
            noConnection.setVisibility(View.GONE);
        }
        if (loading.getVisibility() != visibility)
        {
            loading.setVisibility(visibility);
        }
    }

    /**
     * The reverse of setLoadingContainerVisibility: hides the loading view and sets the
     * no-connection view.
     */
    private void setConnectionContainerVisibility(int visibility)
    {
        if (loading.getVisibility() != View.GONE)
        {
            loading.setVisibility(View.GONE);
        }
        if (noConnection.getVisibility() != visibility)
        {
            noConnection.setVisibility(visibility);
        }
    }

    private void loadProgrammes()
    {
        WebServices.getInstance().getProgrammeGlobalCampus(new BaseCallback<GlobalCampusProgrammesModel>()
        {

            @Override
            public void onResponse(GlobalCampusProgrammesModel response)
            {
                // A null response changes nothing on screen.
                if (response != null)
                {
                    // The header entry is built first because the adapter treats position 0 as the
                    // header. The body is stored as the title so the header web view renders it.
                    // A load on a view made again replaces the earlier list.
                    courses.clear();
                    GlobalCampusCourse globalCampusCourse = new GlobalCampusCourse();
                    globalCampusCourse.setImageURL(response.getImage());
                    globalCampusCourse.setTitle(response.getBody());
                    courses.add(globalCampusCourse);
                    // Each level is checked for null before it is read, and an empty course list
                    // leaves only the header. For example, a response with three courses gives
                    // four entries, with the header at index 0.
                    if (response.getCourses() != null)
                        if (response.getCourses().getCourse() != null)
                            if (response.getCourses().getCourse().size() > 0)
                                for (int i = 0; i < response.getCourses().getCourse().size(); i++)
                                {
                                    GlobalCampusCourse course = new GlobalCampusCourse(response.getCourses().getCourse().get(i).getTitle(),response.getCourses().getCourse().get(i).getPicture(),response.getCourses().getCourse().get(i).getUrl());
                                    courses.add(course);
                                }
                    setLoadingContainerVisibility(View.GONE);
                    // A new adapter is attached after each success, rather than the old one being
                    // notified of the change.
                    GlobalCampusCourseAdapter adapter = new GlobalCampusCourseAdapter(courses, context);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(String message)
            {
                setConnectionContainerVisibility(View.VISIBLE);
            }
        });

    }

    private class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {

        private int space;

        SpacesItemDecoration(int space)
        {
            this.space = space;
        }

        /**
         * Every card gets space on its left, right and bottom, and only the first card also gets
         * space on top. Neighbouring cards are therefore separated by one gap, not two.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildAdapterPosition(view) == 0)
            {
                outRect.top = space;
            }
        }
    }

}
