/*
 * Fetches the signed-in student's course materials from the web service and turns the reply into a
 * tree of modules, categories and resources. It then lists the modules. On tablets, clicking a
 * module fills a second list with that module's categories, and clicking a category opens the
 * download screen. On phones, a module click opens a separate category screen instead. Four helper
 * methods switch between the loading, no-connection, empty and list states, and each leaves only
 * one of them visible. onCreateView must run first, because it binds the views that the helpers
 * and the web-service callback use.
 */
package com.welsalor.Limkokwing.CourseMaterials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.course_materials.CategoryResources;
import com.welsalor.Limkokwing.model.course_materials.CourseMaterialsModel;
import com.welsalor.Limkokwing.model.course_materials.Resources;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CourseMaterialsFragment extends Fragment {

    /**
     * Set to the host activity in onCreateView; passed to both adapters and to the tablet download
     * Intent.
     */
    private Context context;

    /**
     * Filled in onCreateView from the is_tablet resource; it picks the layout and which click path
     * a module click takes.
     */
    boolean tabletSize;

    private TextView noCourseMaterialsIndicator;
    private RelativeLayout noConnection;
    private RelativeLayout loading;
    private ListView courseMaterialsListView;
    /**
     * Bound only in the tablet layout and stays null on phones; it is read only when tabletSize is
     * true.
     */
    private ListView courseMaterialsCategoriesListView;
    /**
     * Replaced by a new adapter on every module click in tablet mode.
     */
    private CourseMaterialsCategoryAdapter courseMaterialsCatergoriesAdapter;
    /**
     * Kept as one list for the fragment's whole life. The module adapter holds this same
     * reference, so each load clears and refills the list rather than replacing it.
     */
    private final ArrayList<CourseMaterialsModule> courseMaterialModules = new ArrayList<>();

    /**
     * The four show methods each make exactly one of list, no-connection, loading and empty
     * indicator visible and hide the other three. The tablet category list is left as it is.
     */
    private void showNoCourseMaterialsScreen(){
        courseMaterialsListView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        noCourseMaterialsIndicator.setVisibility(View.VISIBLE);
    }

    private void showLoadingScreen(){
        courseMaterialsListView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        noCourseMaterialsIndicator.setVisibility(View.GONE);
    }

    private void showNoConnectionScreen(){
        courseMaterialsListView.setVisibility(View.GONE);
        noConnection.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        noCourseMaterialsIndicator.setVisibility(View.GONE);
    }

    private void showCourseMaterials(){
        courseMaterialsListView.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        noCourseMaterialsIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView ()
    {
        super.onDestroyView ();
        // Removes every child of the activity's frame_container when this fragment's view is torn
        // down, so the container is empty for whatever is shown next.
        final ViewGroup vg = getActivity().findViewById(R.id.frame_container);
        if (vg != null){
            vg.removeAllViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the category or download screens, so each
        // visit is recorded.
        ApplicationsClass.updateAnalytics("CourseMaterials",getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        View view;

        // The single = stores the is_tablet flag in tabletSize and tests it at once. The two
        // layouts use different ids for the module list.
        if(tabletSize = getResources().getBoolean(R.bool.is_tablet)){
            view = inflater.inflate(R.layout.fragment_course_materials_tablet, container, false);

            courseMaterialsListView = view.findViewById(R.id.courseMaterialsModulesListView);
            courseMaterialsCategoriesListView = view.findViewById(R.id.courseMaterialsCategoriesListView);
        } else {
            view = inflater.inflate(R.layout.fragment_course_materials_main, container, false);
            courseMaterialsListView = view.findViewById(R.id.courseMaterialsListView);
        }

        noConnection = view.findViewById(R.id.no_connection);
        Button retryButton = view.findViewById(R.id.retrybutton);
        loading = view.findViewById(R.id.loading);
        noCourseMaterialsIndicator = view.findViewById(R.id.no_course_materials_indicator);

        // Retry repeats the same request with the credentials held by StudentActivity, passing
        // through the loading state again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCourseMaterials(StudentActivity.getStudent_user_name(), StudentActivity.getStudent_password());
            }
        });
        // The first fetch starts while the view is still being built; its callback uses the views
        // bound above.
        getCourseMaterials(StudentActivity.getStudent_user_name(), StudentActivity.getStudent_password());

        return view;
    }

    /**
     * Shows the loading state and sends ID and Password as a map. On a non-null reply it rebuilds
     * the module list and its click handling; on failure it shows the no-connection state.
     */
    private void getCourseMaterials(String student_user_name, String student_password){

        showLoadingScreen();

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("ID", student_user_name);
        jsonParams.put("Password", student_password);

        WebServices.getInstance().getCourseMaterials(
                new BaseCallback<CourseMaterialsModel>() {
            @Override
            public void onResponse(CourseMaterialsModel response) {

                // A null reply changes nothing, so the loading state stays on screen.
                if(response != null) {

                    ApplicationsClass.updateAnalyticsTime("Screens Loading", "CourseMaterials", "CourseMaterials List", getActivity());
                    // The modules replace those of an earlier load.
                    courseMaterialModules.clear();
                    if (response.getModule() != null && response.getModule().size() > 0) {
                        for (int a = 0; a < response.getModule().size(); a++){

                            // Every module gets exactly one CourseMaterialsResources holder at
                            // index 0, even when the reply has no resources for it. All of that
                            // module's categories go into this holder.
                            CourseMaterialsModule courseMaterialsModule = new CourseMaterialsModule();
                            courseMaterialsModule.setTitle(response.getModule().get(a).getModuleTitle());
                            courseMaterialModules.add(courseMaterialsModule);

                            CourseMaterialsResources courseMaterialsResources = new CourseMaterialsResources();
                            courseMaterialsModule.getResources().add(courseMaterialsResources);

                            // Null or empty resources or categories leave the holder empty, and
                            // the pruning loop below drops such modules. For example, with three
                            // modules where the second has null resources, only the first and
                            // third remain, at positions 0 and 1.
                            if(response.getModule().get(a).getResources() != null  && response.getModule().get(a).getResources().getCategory() != null && response.getModule().get(a).getResources().getCategory().size() > 0) {

                                    for(int b = 0; b < response.getModule().get(a).getResources().getCategory().size(); b++) {

                                        CourseMaterialsCategory courseMaterialsCategory = new CourseMaterialsCategory();
                                        courseMaterialsCategory.setTitle(response.getModule().get(a).getResources().getCategory().get(b).getTitle());
                                        courseMaterialsResources.getCategories().add(courseMaterialsCategory);

                                        // A category with no resources is still kept, with an
                                        // empty resource list.
                                        if (response.getModule().get(a).getResources().getCategory().get(b).getResource() != null && response.getModule().get(a).getResources().getCategory().get(b).getResource().size() > 0) {
                                            for (int c = 0; c < response.getModule().get(a).getResources().getCategory().get(b).getResource().size(); c++) {
                                                CourseMaterialsResource courseMaterialsResource = new CourseMaterialsResource();
                                                courseMaterialsResource.setSize(response.getModule().get(a).getResources().getCategory().get(b).getResource().get(c).getSize());
                                                courseMaterialsResource.setTitle(response.getModule().get(a).getResources().getCategory().get(b).getResource().get(c).getTitle());
                                                courseMaterialsResource.setUrl(response.getModule().get(a).getResources().getCategory().get(b).getResource().get(c).getUrl());
                                                courseMaterialsCategory.getResources().add(courseMaterialsResource);
                                            }
                                        }
                                    }
                            }
                        }
                    }

                    // Drop modules that have no categories; walk backwards so removals don't skip entries
                    for(int a = courseMaterialModules.size() - 1; a >= 0; a--){


                            // A module survives only if its first holder has at least one
                            // category. A category with zero resources still counts toward this.
                            if (courseMaterialModules.get(a).getResources().size() == 0) {
                                courseMaterialModules.remove(a);
                            }
                            else if (courseMaterialModules.get(a).getResources().get(0).getCategories().size() == 0) {
                                courseMaterialModules.remove(a);
                            }

                    }

                    // A new adapter over the shared, already pruned list, so click positions index
                    // the pruned modules directly.
                    CourseMaterialsAdapter courseMaterialsAdapter = new CourseMaterialsAdapter(courseMaterialModules, context);
                    courseMaterialsListView.setAdapter(courseMaterialsAdapter);

                    courseMaterialsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                            if(tabletSize) {
                                // Each module click rebinds the category list and its listener to
                                // the clicked module. The inner listener captures position from
                                // this click.
                                courseMaterialsCatergoriesAdapter = new CourseMaterialsCategoryAdapter(courseMaterialModules.get(position).getResources().get(0).getCategories(), context);
                                courseMaterialsCategoriesListView.setAdapter(courseMaterialsCatergoriesAdapter);

                                courseMaterialsCategoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int categoryPosition, long id) {

                                        Intent intent = new Intent(context, CourseMaterialsDownloadActivity.class);
                                        // Position picks the module and categoryPosition picks its
                                        // category; the category is sent through the Serializable
                                        // overload of putExtra.
                                        intent.putExtra("category", (Serializable) courseMaterialModules.get(position).getResources().get(0).getCategories().get(categoryPosition));
                                        startActivity(intent);

                                    }
                                });
                            }else {

                                // Phone path: this opens a separate screen rather than filling a
                                // second list.
                                Intent intent = new Intent(getActivity(), com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsCategoryActivity.class);

                                if (courseMaterialModules.size() > 0) {
                                    if (courseMaterialModules.get(position) != null) {

                                        if (courseMaterialModules.get(position).getResources().size() > 0) {
                                            // Sends the module's single holder, with all its
                                            // categories, as the "categories" extra.
                                            intent.putExtra("categories", courseMaterialModules.get(position).getResources().get(0));
                                            startActivity(intent);
                                        }else{
                                            Toast.makeText(getActivity(), "No available course materials for this module", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "No available course materials for this module", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // The list is shown first and then swapped for the empty indicator when
                    // pruning left no modules.
                    showCourseMaterials();

                    if(courseMaterialModules.size() <= 0){
                        showNoCourseMaterialsScreen();
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Any failure, including one after a retry, ends here; the retry button inside
                // this view starts a new request.
                showNoConnectionScreen();
            }
        }, jsonParams);
    }

    /**
     * Lists category titles on the tablet's second list, using the same row layout and title view
     * as the module list.
     */
    private class CourseMaterialsCategoryAdapter extends BaseAdapter {

        ArrayList<CourseMaterialsCategory> courseMaterialCategories;
        Context context;

        CourseMaterialsCategoryAdapter(ArrayList<CourseMaterialsCategory> courseMaterialCategories, Context context){
            this.courseMaterialCategories = courseMaterialCategories;
            this.context = context;
        }

        @Override
        public int getCount() {
            return courseMaterialCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return courseMaterialCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since the rows carry no ids of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a missing convertView is inflated; a recycled row just gets its title
            // rewritten.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.course_materials_header1, null);
            }

            TextView courseMaterialModuleTitle = convertView.findViewById(R.id.module_title);
            courseMaterialModuleTitle.setText(courseMaterialCategories.get(position).getTitle());

            return convertView;
        }
    }

    /**
     * Lists module titles in order; it shares the fragment's module list, so counts and titles
     * follow its current contents.
     */
    private class CourseMaterialsAdapter extends BaseAdapter {

        final ArrayList<CourseMaterialsModule> courseMaterialModules;
        final Context context;

        CourseMaterialsAdapter(ArrayList<CourseMaterialsModule> courseMaterialModules, Context context){
            this.courseMaterialModules = courseMaterialModules;
            this.context = context;
        }

        @Override
        public int getCount() {
            return courseMaterialModules.size();
        }

        @Override
        public Object getItem(int position) {
            return courseMaterialModules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent; the title is rebound below on both new and recycled
                // rows.
                convertView = inflater.inflate(R.layout.course_materials_header1, null);
            }

            TextView courseMaterialModuleTitle = convertView.findViewById(R.id.module_title);
            courseMaterialModuleTitle.setText(courseMaterialModules.get(position).getTitle());

            return convertView;
        }
    }

}
