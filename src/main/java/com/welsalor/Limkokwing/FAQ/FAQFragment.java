package com.welsalor.Limkokwing.FAQ;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Fragment containing a FAQ **/
public class FAQFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	View rootView;
	ExpandableListView expandable_view;

	/**
	 * Written on background threads by both tasks and read in onPostExecute.
	 */
	public static boolean isOnline;
	private boolean isDestroyed = false;
	SwipeRefreshLayout refreshLayout;
	RelativeLayout noConnection, loading;
	Button retryButton;
	FAQExpandableListViewAdapter customAdapter;

	boolean tabletSize;
	TextView question;
	WebView answer;
	/**
	 * Static, so the data outlives this fragment instance and is shared with any other instance.
	 */
	public static ArrayList<FAQCategory> categories = new ArrayList<FAQCategory>();
	public static ArrayList<FAQCategory> refreshed_categories;
	ArrayList<FAQ> refreshed_allFaqs, allFaqs = new ArrayList<FAQ>();
	boolean userReachedTop = false;

	FetchFAQObjects fetchFAQ;
	RefreshFAQObjects refreshFAQ;

	/**
	 * Rounds to the nearest pixel. For example, 50 at density 2.0 gives 50 * 2.0 + 0.5 = 100.5,
	 * which becomes 100.
	 */
	public int getDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestroyed = true;
		// Clears every view in the activity's frame_container, not just this fragment's layout.
		ViewGroup coursesContainer = getActivity().findViewById(R.id.frame_container);
		if (coursesContainer != null) {
			coursesContainer.removeAllViews();
		}
		hideSwipeProgress();
		expandable_view.setVisibility(View.GONE);
		// cancel(true) interrupts the background thread. A cancelled AsyncTask gets onCancelled
		// instead of onPostExecute.
		if (fetchFAQ != null)
			fetchFAQ.cancel(true);
		if (refreshFAQ != null)
			refreshFAQ.cancel(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view made again (e.g. from the back stack) shows what its tasks load.
		isDestroyed = false;
		tabletSize = getResources().getBoolean(R.bool.is_tablet);
		rootView = inflater.inflate(R.layout.activity_list_faq, container, false);
		ApplicationsClass.updateAnalytics("FAQ", getActivity());

		MaterialBaseActivity.setToolbarTitle("FAQ");
		StudentActivity.setToolbarTitle("FAQ");
		// Tablet layouts show the selected answer beside the list
		if (tabletSize) {

			question = rootView.findViewById(R.id.question);
			answer = rootView.findViewById(R.id.answer);
			// Alpha 1 of 255 makes the WebView background almost fully transparent, so the layout
			// behind it shows through.
			answer.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
		expandable_view = rootView.findViewById(R.id.Expandablelist);
		noConnection = rootView.findViewById(R.id.no_connection);
		retryButton = rootView.findViewById(R.id.retrybutton);
		noConnection = rootView.findViewById(R.id.no_connection);
		noConnection.setVisibility(View.GONE);
		loading = rootView.findViewById(R.id.loading);
		retryButton = rootView.findViewById(R.id.retrybutton);
		refreshLayout = rootView.findViewById(R.id.swipe_container);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchFAQ = new FetchFAQObjects();
				fetchFAQ.execute();

			}
		});

		// onScroll setting the swipe to be enabled or disabled
		expandable_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			int mOffset = 0, mPosition = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// mPosition and mOffset stay 0, so swipe is enabled only when scrolling stops with
				// item 0 at top offset 0 and userReachedTop set; any other resting position
				// disables it.
				int position = expandable_view.getFirstVisiblePosition();
				View v = expandable_view.getChildAt(0);
				int offset = (v == null) ? 0 : v.getTop();
				if (mPosition == position && mOffset == offset && userReachedTop) {
					enableSwipe();
				} else {
					disableSwipe();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// userReachedTop is set once the first row's top is at 0, and cleared when the
				// list is scrolled to its end, so pull-to-refresh stays off until the top is seen
				// again. A null child counts as offset 0.
				if (firstVisibleItem == 0) {
					View v = expandable_view.getChildAt(0);
					int offset = (v == null) ? 0 : v.getTop();
					if (offset == 0) {
						userReachedTop = true;
					}
				} else if ((totalItemCount - visibleItemCount) == firstVisibleItem) {
					View v = expandable_view.getChildAt(totalItemCount - 1);
					int offset = (v == null) ? 0 : v.getTop();
					if (offset == 0) {
						userReachedTop = false;
					}
				}
			}
		});

		// Event on click children elements of expandable list: tablets show the answer inline,
		// phones open it in FAQActivity.
		expandable_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (tabletSize) {
					String css = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />";
					String final_question = css + categories.get(groupPosition).getFaqs().get(childPosition).getAnswer();
					question.setText(categories.get(groupPosition).getFaqs().get(childPosition).getQuestion());
					answer.loadDataWithBaseURL("file:///android_asset/", final_question, "text/html", "utf-8", null);

				} else {
					Intent i = new Intent(getActivity(), FAQActivity.class);
					String question = categories.get(groupPosition).getFaqs().get(childPosition).getQuestion();
					String answer = categories.get(groupPosition).getFaqs().get(childPosition).getAnswer();
					String url = categories.get(groupPosition).getFaqs().get(childPosition).getUrl();
					i.putExtra("question", question);
					i.putExtra("answer", answer);
					i.putExtra("url", url);

					startActivity(i);
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		// Setting up swipe options
		setupPuller();

		// Loading the FAQs
		fetchFAQ = new FetchFAQObjects();
		fetchFAQ.execute();

		// Setting the group indicator position bounds according to the screen width
		// and the OS version
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The indicator sits 50 to 10 units from the right edge. At width 1080 and density 3.0
		// that is 930 to 1050. From API 18 the relative variant follows the layout direction.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			expandable_view.setIndicatorBounds(width - getDipsFromPixel(50), width - getDipsFromPixel(10));
		} else {
			expandable_view.setIndicatorBoundsRelative(width - getDipsFromPixel(50), width - getDipsFromPixel(10));
		}
		return rootView;
	}

	// Method to verify if the internet connection is present or not
	private boolean checkInternetConnection() {
		// All three checks are needed: there is a network, it is available, and it is connected.
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		System.out.println("Internet Connection Not Present");
		return false;
	}

	// Setting up swipe options
	private void setupPuller() {
		initSwipeOptions();
	}

	// Setting up swipe options
	private void initSwipeOptions() {
		refreshLayout.setOnRefreshListener(this);

		// Swipe starts disabled. It is enabled only after a successful load or once the scroll
		// listener sees the top.
		disableSwipe();
	}

	// Showing no connection view
	public void Nointternet_Dialog() {
		// Only toggles the overlays. The list's own visibility is left as it is.
		noConnection.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}

	// Call this method to retry loading the FAQs
	public void retry() {
		// Unlike the retry button, this checks connectivity before starting a fetch.
		noConnection.setVisibility(View.GONE);
		if (checkInternetConnection()) {
			fetchFAQ = new FetchFAQObjects();
			fetchFAQ.execute();
		} else {
			Nointternet_Dialog();
		}
	}

	// Call this method to hide the progress
	public void hideSwipeProgress() {
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}

	// call this method to enable swipe, must be the last call after async download
	// operation is completed.
	public void enableSwipe() {
		if (refreshLayout != null)
			refreshLayout.setEnabled(true);
	}

	// call this method to disable swipe
	public void disableSwipe() {
		if (refreshLayout != null)
			refreshLayout.setEnabled(false);
	}

	// Starting the refresh procedure
	@Override
	public void onRefresh() {
		refreshFAQ = new RefreshFAQObjects();
		refreshFAQ.execute();
	}

	// Retrieve faq values from the local XML file
	private class FetchFAQObjects extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Clear any previously loaded categories
			categories.clear();
			// Showing loading view
			loading.setVisibility(View.VISIBLE);
			expandable_view.setVisibility(View.GONE);
			noConnection.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			isOnline = false;

			// Checking if the FAQ file is present in the local storage, if not, then create the folders
			// and copy it from raw resources.
			String filePath = getActivity().getFilesDir().getAbsolutePath();
			File folder = new File(filePath);
			File xml = new File(filePath + File.separator + "faq.xml");
			if (!xml.exists()) {
				// mkdirs() returns false when the folder already exists, so isDirectory() lets the
				// copy go ahead in that case.
				if (folder.mkdirs() || folder.isDirectory()) {
					try {
						// On first run the bundled raw faq is copied to files/faq.xml, so the list
						// can load with no network.
						Utils.CopyRAWtoSDCard(R.raw.faq, filePath + File.separator + "faq.xml", getActivity());

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			// Trying to retrieve data from the local XML and displaying it
			try {

				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElementfromCacheDirectory("faq.xml", getActivity());
				// Checking if document is valid
				if (doc != null) {
					// Parsing each CATEGORY Node
					NodeList nodes = doc.getElementsByTagName("set");
					for (int i = 0; i < nodes.getLength(); i++) {
						Element e = (Element) nodes.item(i);
						FAQCategory category = new FAQCategory();
						category.setName(e.getAttribute("name"));
						categories.add(category);
						NodeList child = e.getChildNodes();

						// Parsing each FAQ Node into the category
						for (int j = 0; j < child.getLength(); j++) {
							// An element (FAQ) will return node type as 1, thats why the check below
							if (child.item(j).getNodeType() == Node.ELEMENT_NODE) {
								Element g = (Element) child.item(j);
								FAQ faq = new FAQ();
								faq.setQuestion(g.getAttribute("question"));
								faq.setAnswer(g.getAttribute("answer"));
								faq.setUrl(g.getAttribute("url"));
								// An exact, case-sensitive match drops this one question from both
								// the category and allFaqs. Its category is still added, so a
								// category can end up with no children.
								if (!faq.getQuestion().equals("What accreditation do you have for your courses?")) {
									category.getFaqs().add(faq);
									allFaqs.add(faq);
								}
							}
						}
					}
				}

				// This is reached even when doc is null. The empty-categories check in
				// onPostExecute then still shows the no-connection view.
				isOnline = true;
			} catch (Exception ex) {
				// Error encountered during parsing of the XML
				isOnline = false;
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// After onDestroyView the views belong to a dead layout. Skip all UI work.
			if (isDestroyed)
				return;
			// Checking if the loading was successful or not.
			if (isOnline && !categories.isEmpty() && categories != null) {
				// The adapter keeps the same static list object, so a later categories.clear() in
				// onPreExecute also empties the data this adapter shows. The loading view hides
				// the list while that happens.
				customAdapter = new FAQExpandableListViewAdapter(getActivity(), categories);
				expandable_view.setAdapter(customAdapter);
				loading.setVisibility(View.GONE);
				expandable_view.setVisibility(View.VISIBLE);
				noConnection.setVisibility(View.GONE);
				enableSwipe();
			} else {
				Nointternet_Dialog();
			}
			// The loading view is hidden on both the success and the failure path.
			loading.setVisibility(View.GONE);
		}

	}

	// Download file operation when the user pulls the list down.
	private class RefreshFAQObjects extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Fresh lists on every refresh keep a half-parsed result away from the visible list.
			refreshed_categories = new ArrayList<FAQCategory>();
			refreshed_allFaqs = new ArrayList<FAQ>();
			isOnline = false;
			// Checking with the connection.public.php to verify whether the application server is online or not.
			try {
				HttpRequest request = HttpRequest.get("https://www.university.example/luctws/android/Connection.public.php");
				String response = request.body();
				System.out.println("Response was: " + response);
				// Plain substring test: the server counts as online only if the body contains
				// limkokwingonline="1".
				if (response.contains("limkokwingonline=\"1\""))
					isOnline = true;
				else
					isOnline = false;
			} catch (Exception ex) {
				ex.printStackTrace();
				isOnline = false;
			}
			if (isOnline) {
				// Downloading the FAQ XML data to local XML data
				try {
					// The download overwrites the same files/faq.xml that FetchFAQObjects reads,
					// so later launches start from the refreshed copy.
					URL url = new URL("https://www.university.example//xml/faq");
					URLConnection connection = url.openConnection();
					connection.connect();
					// this will be useful to display download percentage
					// might be -1: server did not report the length
					int fileLength = connection.getContentLength();
					// download the file
					InputStream input = new BufferedInputStream(url.openStream(), 8192);
					// Output stream
					// Written beside faq.xml first, so a broken or cancelled download never takes its place.
					File part = new File(getActivity().getFilesDir().getAbsolutePath(), "faq.xml.part");
					OutputStream output = new FileOutputStream(part);
					byte data[] = new byte[1024];
					long total = 0;
					int progress = -1;
					int count;
					while ((count = input.read(data)) != -1) {
						// stop when the task is cancelled
						if (isCancelled()) {
							break;
						}
						total += count;
						int prog = ((int) (total * 100 / fileLength));
						if (progress != prog) {
							progress = prog;
						}
						output.write(data, 0, count);
					}
					output.flush();
					// closing streams
					output.close();
					input.close();
					if (isCancelled()) {
						part.delete();
					} else {
						part.renameTo(new File(getActivity().getFilesDir().getAbsolutePath(), "faq.xml"));
					}

				} catch (Exception e) {

					Log.e("Error: ", e.getMessage());
					// The saved copy stays as it was, and the refresh reports that it failed.
					isOnline = false;
					return null;
				}
				// Parsing the downloaded data into the refreshed values
				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElementfromCacheDirectory("faq.xml", getActivity());
				// check for null
				if (doc != null) {
					NodeList nodes = doc.getElementsByTagName("set");

					for (int i = 0; i < nodes.getLength(); i++) {
						Element e = (Element) nodes.item(i);
						FAQCategory category = new FAQCategory();
						category.setName(e.getAttribute("name"));
						refreshed_categories.add(category);
						NodeList child = e.getChildNodes();

						for (int j = 0; j < child.getLength(); j++) {
							if (child.item(j).getNodeType() == Node.ELEMENT_NODE) {
								Element g = (Element) child.item(j);
								FAQ faq = new FAQ();
								faq.setQuestion(g.getAttribute("question"));
								faq.setAnswer(g.getAttribute("answer"));
								faq.setUrl(g.getAttribute("url"));
								if (!faq.getQuestion().equals("What accreditation do you have for your courses?")) {
									category.getFaqs().add(faq);
									refreshed_allFaqs.add(faq);
								}
							}
						}
						isOnline = true;
					}
				}
			} else {
				System.out.println("No internet connection");
				isOnline = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Same guard as the fetch task: no UI updates once the view is destroyed.
			if (isDestroyed)
				return;
			if (isOnline) {
				enableSwipe();
				// The refresh swaps in whole new lists instead of filling the old ones, so the old
				// data stays on screen until this point. The child click listener reads the static
				// categories, so it sees the new list.
				allFaqs = refreshed_allFaqs;
				categories = refreshed_categories;
				customAdapter = new FAQExpandableListViewAdapter(getActivity(), categories);
				expandable_view.setAdapter(customAdapter);

			} else {
				Toast.makeText(getActivity(), "Can't load data. Check your connection", Toast.LENGTH_SHORT).show();
			}
			hideSwipeProgress();
		}
	}

	// Custom class for populating data on the expandable list view. categories are treated as parent of the questions (FAQs).
	private class FAQExpandableListViewAdapter extends BaseExpandableListAdapter {
		private final LayoutInflater inflater;
		ArrayList<FAQCategory> categories;
		private Context context;

		private FAQExpandableListViewAdapter(Context context, ArrayList<FAQCategory> categories) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.categories = categories;
		}

		@Override
		public FAQ getChild(int groupPosition, int childPosition) {
			return categories.get(groupPosition).getFaqs().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions. hasStableIds() still returns true, even though positions
			// change when the list is replaced.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.course_selection_courses_list_row, null);
				holder = new ViewHolder();
				holder.textLabel = convertView.findViewById(R.id.option);
				holder.bottom_separator = convertView.findViewById(R.id.bottom_separator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FAQ curFAQ = getChild(groupPosition, childPosition);
			holder.textLabel.setText(curFAQ.getQuestion());
			// The separator is drawn only under the last child of a group.
			if (isLastChild) {
				holder.bottom_separator.setVisibility(View.VISIBLE);

			} else {
				holder.bottom_separator.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return categories.get(groupPosition).getFaqs().size();
		}

		@Override
		public FAQCategory getGroup(int groupPosition) {
			return categories.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids are their positions, like child ids.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.course_selection_courses_list_row_header, null);
				holder = new ViewHolder();
				holder.textLabel = convertView.findViewById(R.id.option);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// If group is expanded then highlight the title color
			if (isExpanded) {

				holder.textLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.list_item_title_selected));

			} else {
				// If group is not expanded then change the title color back to normal
				holder.textLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.material_title_text_color));
			}
			FAQCategory category = getGroup(groupPosition);
			holder.textLabel.setText(category.getName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private final class ViewHolder {
			TextView textLabel;
			View bottom_separator;
		}

	}

}
