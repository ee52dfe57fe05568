/*
 * Runs a job that first cancels the repeating NewsNotification alarm and then starts an AsyncTask
 * to look for newer news. The task checks that the site is online, downloads the articles XML and
 * compares its last-modified date and time with the value stored through DataGrid. When the feed
 * is newer, it reads the first article's attributes into static fields, caches the small thumbnail
 * and saves the new timestamp. Back on the main thread, it shows a notification with a share
 * action and ends the job with jobFinished. The static fields and the date, time and newsImage
 * fields pass data from the background step to onPostExecute.
 */
package com.welsalor.Limkokwing.Notifications;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welsalor.Limkokwing.App.NotificationReceiver;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Utils.ExplorerFileCache;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class JobServiceNewsNotification extends JobService {
	
  /**
   * A fixed id means each new news notification replaces the one already shown rather than
   * stacking.
   */
  int notifyID = 101;
  /**
   * This annotation attaches to the isOnline field declared below it.
   */
  @SuppressLint("SimpleDateFormat")


  public static boolean isOnline;
  NotificationManager notificationManager;

  FetchNewsObjects fetchData;
  File mydir;
  /**
   * Kept so that onPostExecute, which runs later, can hand it back through jobFinished.
   */
  JobParameters params;

  //Parsing Data parts
   static String News_title, News_url, News_description,
          Picture_url,small_Picture_url,share_Url,Date;
   /**
    * Overwritten for every articles element, so after the loop these hold the last element's
    * values.
    */
   String date = null,time = null;
   /**
    * Set in onPostExecute from the cached thumbnail; showNotification scales it or swaps in the
    * default icon when it is null.
    */
   Bitmap newsImage = null;

  // XML node keys
  static final String KEY_ITEM2 = "articles";
  /**
   * Attribute names read from each articles element to form the feed's last-modified timestamp.
   */
  static final String KEY_DATE2 = "last_modified_date";
  static final String KEY_TIME = "last_modified_time";

  static final String KEY_DATE = "date";

  String campus_XML_URL = "https://www.university.example/xml/articles";

  
  /**
   * Builds two tap targets, a share chooser for share_url and a broadcast to NotificationReceiver
   * carrying the article fields. It then posts one notification whose text is the title, a newline
   * and the description.
   */
  public void showNotification(String title, String url,String date,String picture_url,String share_url,String description,String thumb){
	  
	  Intent shareIntent = new Intent();
	  String text = "";
      text = title + "\n" + description;
	  shareIntent.setAction(Intent.ACTION_SEND);
	  shareIntent.putExtra(Intent.EXTRA_TEXT, share_url);
	  shareIntent.setType("text/plain");
	  
		Intent sharingIntent=new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_url);
		
	  Intent shareIntent2 = Intent.createChooser(shareIntent, "Share article");
	  // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
	  // share extras.
	  PendingIntent piShare=PendingIntent.getActivity(getApplicationContext(), 0, shareIntent2,PendingIntent.FLAG_UPDATE_CURRENT);

      // A downloaded thumbnail is scaled to the system's large-icon size without filtering; with
      // none, the app's notification icon is used.
      if (newsImage != null) {
          Resources res = getApplicationContext().getResources();
          int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
          int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
          newsImage = Bitmap.createScaledBitmap(newsImage, width, height, false);
      } else {
          newsImage = BitmapFactory.decodeResource(getResources(),
                  R.drawable.noti_icon);
      }

      // The action string and these four extra keys are what NotificationReceiver receives when
      // the notification body is tapped.
      Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class).setAction("NewsNotificaiton");
      intent.putExtra("news_title", title);
      intent.putExtra("date", date);
      intent.putExtra("news_url", url);
      intent.putExtra("picture_url", picture_url);

      // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
      PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    
    
      // This channel id must match the one registered below for the notification to show on
      // Android O and later.
      NotificationCompat.Builder mNotification =  new NotificationCompat.Builder(this, "new_channel_id");
  	
  			mNotification.setContentTitle("Latest News")
              .setContentText(text)

  	          .setTicker("Example University Latest News")
  	          .setSmallIcon(R.drawable.noti_icon)
              .setLargeIcon(newsImage)
  	          .setAutoCancel(true)
  	          .setContentIntent(pending)
                  .setLights(Color.WHITE, 300, 1000)
                  .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
  	          .addAction(R.drawable.share, "Share article", piShare);

      // From Android O on, notifications need a NotificationChannel.
      if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
          CharSequence name = "Latest News";
          String description1 = "Shows notifications for latest news.";
          int importance = NotificationManager.IMPORTANCE_DEFAULT;
          // Creating a channel that already exists is allowed; only its name and description are
          // updated, so this can run on every notification.
          NotificationChannel mChannel = new NotificationChannel("new_channel_id", name,importance);
          mChannel.setDescription(description1);
        // Register the channel with the system. You can't change the importance
          // or other notification behaviors after this.
          NotificationManager notificationManager = getSystemService(NotificationManager.class);
          notificationManager.createNotificationChannel(mChannel);
      }

      // Assigns the field; the manager declared inside the version check is a separate local.
      notificationManager =  (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

      notificationManager.notify(notifyID, mNotification.build());
  }
  

  //Called by the system to notify a Service it should sTArt...
  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    //intent for the service
    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

    // Same target class and request code 101 that JobServiceNotification uses to arm the news
    // alarm, so this cancel matches that PendingIntent.
    Intent intent = new Intent(getApplicationContext(),NewsNotification.class);
    PendingIntent repeatingIntent = PendingIntent.getService(getApplicationContext(), 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    //Cancel alarms
    alarmManager.cancel(repeatingIntent);
        
        // The cache directory that getImage writes thumbnails into.
        mydir =  Utils.setDirectory(getApplicationContext());
        params = jobParameters;
        // A fresh task for each start, since an AsyncTask can be executed only once.
        fetchData = new FetchNewsObjects();
        fetchData.execute();
    // The fetch goes on in the AsyncTask, which calls jobFinished when done.
    return true; //work is still ongoing
  }

  
  private class FetchNewsObjects extends AsyncTask<Void, Void, Void> {

      boolean networkAvailable = false;
      /**
       * Only set true when a newer article was found and its timestamp saved; onPostExecute
       * notifies only then.
       */
      boolean gotNews = false;
	  @Override
	    protected void onPreExecute() {

	  }
	   
	  
	@Override
	protected Void doInBackground(Void... params) {
        // Reset for each run; any failure of the status request leaves it false, which skips the
        // feed check.
        isOnline = false;

        try {
            HttpRequest request = HttpRequest.get("https://www.university.example/ws/android/Connection.public.php");
            String result = request.body();
            System.out.println("Response was: " + result);

            // The site counts as online only when the response body contains this exact attribute
            // text.
            isOnline = result.contains("limkokwingonline=\"1\"");
        }catch (Exception e){
            e.printStackTrace();
            isOnline = false;
        }



		   if(isOnline){
			   try {
                   XMLParser xmlParser = new XMLParser();
                   String xml = xmlParser.getXmlFromUrl(campus_XML_URL);
                   if(xml != null){
                       Document doc = xmlParser.getDomElement(xml);		
                       if(doc != null){
                           // With no articles elements, date and time keep earlier values, and the
                           // latest string is built from whatever the loop left.
                           NodeList nl = doc.getElementsByTagName(KEY_ITEM2);

                           // looping through all <articles> nodes
                           for (int i = 0; i < nl.getLength(); i++) {
                               Element e = (Element) nl.item(i);
                               date =  e.getAttribute(KEY_DATE2) ;
                               time = e.getAttribute(KEY_TIME);

                               System.out.println("Values of Time: "+ date+"\n"+time);
                               
                           }

                           // Reads the timestamp this task last wrote under the key
                           // NewsNotification.
                           String saved = DataGrid.getNotification_last_update_date(getApplicationContext(), "NewsNotification");
                           String latest = date +" "+time;
                           
                           System.out.println("Saved of Time: "+ saved);
                           //check saved time with latest
                           if(saved != null){
                               //Convert Date String to Date object for comparison
                               SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa",Locale.ENGLISH);
                               try {

                                   Date saved_date = dateFormat.parse(saved);
                                   Date latest_date = dateFormat.parse(latest);
                                   //if saved_date is before latest_date the latest_date is after saved_date
                                   if(saved_date.before(latest_date)){
                                       System.out.println("Update Needed");

                                       // The article data comes from the first article element; if
                                       // there is none, e is null and the outer catch ends the run
                                       // with gotNews false.
                                       Element e = (Element) doc.getElementsByTagName("article").item(0);
                                       News_url = e.getAttribute("url");
                                       News_title = e.getAttribute("name");
                                       News_description = e.getAttribute("description");
                                       // formatDate turns the day, full month name and year into
                                       // month name, day, comma and year.
                                       Date = formatDate(e.getAttribute("date"));
                                       Picture_url = e.getAttribute("thumbnail");
                                       small_Picture_url = e.getAttribute("thumbnail_small");
                                       share_Url = e.getAttribute("share");
                                       // getAttribute gives an empty string, not null, for a
                                       // missing attribute, so this branch also runs when there is
                                       // no thumbnail; getImage then fails inside its own catch.
                                       if(small_Picture_url != null){
                                           getImage(small_Picture_url);
                                       }

                                       // Saved only after the thumbnail attempt, so a later
                                       // exception in this block leaves the old timestamp and the
                                       // next run tries again.
                                       String new_save_time = date +" "+ time;
                                       DataGrid.setNotification_last_update_date(getApplicationContext(),new_save_time,"NewsNotification");
                                       gotNews = true;
                                   }else{
                                      System.out.println("No Update Needed");
                                   }
                               } catch (ParseException e) {
                                   e.printStackTrace();
                               }
                           }else {
                               // On the first run there is nothing to compare, so the timestamp is
                               // only stored and no notification is shown.
                               System.out.println("Date is Null. save date as latest.");
                               String new_save_time = date +" "+ time;
                               DataGrid.setNotification_last_update_date(getApplicationContext(),new_save_time,"NewsNotification");
                               gotNews = false;
                           }
                           
                           
                           networkAvailable = true;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			 return null;
		  
	  }
	        
	        /**
	         * Names the cache file by the URL's hashCode as a decimal string, for example a URL of
	         * "ab" would give "3105", and downloads only if no file of that name exists in the
	         * external cache directory.
	         */
	        private void getImage(String image_url){

                try {

	        	      int img_id = image_url.hashCode();

	        	      if(!fileExistance( img_id+"")){
			            URL url = new URL(image_url);
			            /* Open a connection to that URL. */
			            URLConnection ucon = url.openConnection();

			            ucon.connect();
			            //Define InputStreams to read from the URLConnection.
		                InputStream is = new BufferedInputStream(url.openStream(), 8192);
		                
		                //File name for cache save
		                File file = new File(mydir,img_id+ "");
		                //Create a new FileOutputStream to write to the file.
		                OutputStream output = new FileOutputStream(file);

		                // Copies the stream 1 KB at a time until read returns -1 at the end of the
		                // data.
		                byte[] buffer = new byte[1024];
		                int len1;

		                while ((len1 = is.read(buffer)) != -1)
		                    output.write(buffer, 0, len1);

		                //close the output stream when complete //
		                output.flush();
		                //Close opened streams
		                output.close();

		                is.close();	      
	                }
	        		}catch (Exception e) {

	                }
	        }

	      /**
	       * Runs on the main thread, loads the cached thumbnail, posts the notification when
	       * gotNews is set, and then calls jobFinished with false so the job is not rescheduled.
	       */
	      @Override
	    protected void onPostExecute(Void result) {

	    	super.onPostExecute(result);

            if(gotNews){

                if(small_Picture_url !=null){
                    newsImage = getBitmap(small_Picture_url);
                }
                
                showNotification(News_title,News_url,Date,Picture_url,share_Url,News_description,small_Picture_url);
            }else {
                System.out.println("No Latest News");
            }
		  jobFinished(params, false);

		}
    };
    
    
    /**
     * Turns a date written as day, full month name and year into month name, day, comma and year.
     * If parsing fails, date stays null and format throws, which the news check's outer catch
     * absorbs.
     */
    public static String formatDate(String dateString){
        Date date = null;
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        try {
            date = originalFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat targetFormat = new SimpleDateFormat(
                "MMMM dd, yyyy",Locale.ENGLISH);
        String formattedDate = targetFormat.format(date);
        return formattedDate;
    }

      /**
       * Looks up the file that ExplorerFileCache maps to the URL and decodes it with a target
       * width of 150; the result is null when there is no file or decoding fails.
       */
      private Bitmap getBitmap(String url) {
          File f = new  ExplorerFileCache(getApplicationContext()).getFile(url);
          Bitmap b = null;
          if (f != null) {
              b = decodeFile(f.getPath(), 150);
          }
          if (b != null) {
              return b;
          }

            return null;
        }

      /**
       * Checks the external cache directory for a file with the given name.
       */
      public boolean fileExistance(String fname){
    	    File file = new File(getApplicationContext().getExternalCacheDir(), fname);
    	    return file.exists() ;
    	}
     

      //decodes image and scales it to reduce memory consumption
    	public Bitmap decodeFile(String path,int inWidth) {

      	    try {
    			//Decode image size
    			BitmapFactory.Options o = new BitmapFactory.Options();
    			// A bounds-only decode fills outWidth and outHeight without loading pixels; for an
    			// unreadable file they are negative, so the loop keeps a sample size of 1.
    			o.inJustDecodeBounds = true;
    			BitmapFactory.decodeFile(path, o);

    			//Find the correct scale value. It should be the power of 2.

    			int i_size = 1;
    			while (true) {
    				if ((o.outWidth / i_size / 2 >= inWidth) && (o.outHeight / i_size / 2 >= inWidth)) {
    					i_size *= 2;
    				} else {
    					break;
    				}
    			}

    			//Decode with inSampleSize
    			BitmapFactory.Options options = new BitmapFactory.Options();
    			options.inSampleSize = i_size;
    			return BitmapFactory.decodeFile(path, options);
    		}catch (Throwable e) {
    			e.printStackTrace();
    		}
    		return null;
        }
  	
  
  
  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // Returning false means the dispatcher does not retry the job if it is stopped early.
    return false; //job has completed its work
  }
}
