/*
 * Finds JPEG files in the DCIM/.thumbnails folder under each entry of one storage root, shows them
 * one at a time with wrap-around navigation, and copies the shown one into a RESTORED_photo
 * folder. The view field picks the screen: setView shows either the start layout, whose bt1
 * switches to the photo page, or the photo page directly. szukaj binds the page widgets, builds
 * the path array zdjz, and ends with next(true), which updates position, the counter text and the
 * image. tmp1 first holds the root's entry names and is then reused so that tmp1[0] holds the save
 * folder. Screen views go to the analytics tracker, and the ad object receives the activity's
 * lifecycle and state calls.
 */
package tk.torvenex.przywracanie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Home extends ActionBarActivity {
	Tracker easyTracker;
	/**
	 * Set to 1 once an ad is clicked. From then on, next shows neither the toast nor the ad for
	 * the rest of this instance, because the value is not saved with the instance state.
	 */
	private int clicked = 0;
	private StartAppAd startAppAd = new StartAppAd(this);
	 @Override
	 public void onResume() {
		 super.onResume();
		 startAppAd.onResume();
	 }

	 @Override
	 public void onPause() {
		 super.onPause();
		 startAppAd.onPause();
	 } 
	 protected void onDestroy() {
		    super.onDestroy();
		} 
	
//funkcja kopiowania
	private void copy(File src,File dst) throws IOException {
	    // The nested try/finally blocks close out even when a write fails. They also close in when
	    // opening dst fails.
	    InputStream in = new FileInputStream(src);
	    try {
	    OutputStream out = new FileOutputStream(dst);
	    try {
	    byte[] buf = new byte[1024];
	    int len;
	    // The buffer is copied in chunks of up to 1024 bytes until read returns -1 at the end of
	    // the file.
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    } finally {
	    out.close();
	    }
	    } finally {
	    in.close();
	    }
	}
	//filtr szukajacy plików .jpg
    FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            // The match ignores case, so "A.JPG" passes, while ".jpeg" names do not.
            return name.toLowerCase().endsWith(".jpg");
        }
    };
  
    private Bitmap bitmap;
    private TextView tv;
    private ImageView iv;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button bt1;
    /**
     * position is the index of the shown photo in zdjz. It is -1 until the first next(true) moves
     * it to 0.
     */
    private int position = -1;
    private String[] zdjz;
 // funkcja szukaj:   
    private void szukaj(){
    	 
    	        tv = (TextView) findViewById(R.id.tv);
    	        bt2 = (Button) findViewById(R.id.bt2);
    	        bt2.setOnClickListener(bt2_listener);
    	        bt3 = (Button) findViewById(R.id.bt3);
    	        bt3.setOnClickListener(bt3_listener);
    	        bt4 = (Button) findViewById(R.id.bt4);
    	        bt4.setOnClickListener(bt4_listener);
    	        iv = (ImageView) findViewById(R.id.iv);
    	//wypisuje pliki .jpg z ostatnio widianych fotek które spełniają filtr
    	        int files =0;
    	        // Only the first root that exists is used, checked in this order: /mnt/, then
    	        // /storage/, then the external storage directory. A null listing becomes an empty
    	        // array, so files is 0.
    	        if(new File("/mnt/").exists()) {
    	        	tmp1 = new File("/mnt/").list();
    	        	if(tmp1==null) tmp1=new String[0];
    	        	files = tmp1.length;
    	        }else if(new File("/storage/").exists()) {
    	        	tmp1 = new File("/storage/").list();
    	        	if(tmp1==null) tmp1=new String[0];
    	        	files = tmp1.length;
    	        }else if(new File(Environment.getExternalStorageDirectory().getPath()).exists()) {
    	        	tmp1 = new File(Environment.getExternalStorageDirectory().getPath()).list();
    	        	if(tmp1==null) tmp1=new String[0];
    	        	files = tmp1.length;
    	        }
    	        // list gets one row per root entry. A row stays null when that entry has no
    	        // readable thumbnails folder. wsPlikow2 holds each row's count and wsPlikow holds
    	        // the total.
    	        String[][] list = new String[files][];
    	        int wsPlikow=0;
    	        int[] wsPlikow2=new int[files];
    	        if(new File("/mnt/").exists()) {
    	        	for(int i2=0;i2<tmp1.length;i2++){
    	           if ((new File("/mnt/"+tmp1[i2]+"/DCIM/.thumbnails/").exists()) && (new File("/mnt/"+tmp1[i2]+"/DCIM/.thumbnails/").canRead())){
    	        	   list[i2] = new File("/mnt/"+tmp1[i2]+"/DCIM/.thumbnails/").list(filter);
    	        	   for(int i=0; i< list[i2].length; i++){
    	        		   // Bare names become full paths. For example, entry "sdcard1" with
    	        		   // "a.jpg" becomes "/mnt/sdcard1/DCIM/.thumbnails/a.jpg".
    	        		   list[i2][i]="/mnt/"+tmp1[i2]+"/DCIM/.thumbnails/"+list[i2][i];
    	        		   }
   	        	     wsPlikow=wsPlikow+list[i2].length;
    	        	   wsPlikow2[i2]=list[i2].length;	        	     
   	        	  // Overwriting tmp1[0] does not disturb the scan, because index 0 is read only
   	        	  // when i2 is 0, before this write. The last entry with a writable DCIM sets the
   	        	  // save folder.
   	        	  if(new File("/mnt/"+tmp1[i2]+"/DCIM/").canWrite()){
     	        	  tmp1[0]="/mnt/"+tmp1[i2]+"/DCIM/RESTORED_photo/";
     	        	  }
    	           }
    	        } 
    	        }else if(new File("/storage/").exists()) {
    	        	for(int i2=0;i2<tmp1.length;i2++){
        	           if ((new File("/storage/"+tmp1[i2]+"/DCIM/.thumbnails/").exists()) && (new File("/storage/"+tmp1[i2]+"/DCIM/.thumbnails/").canRead())){
        	        	   list[i2] = new File("/storage/"+tmp1[i2]+"/DCIM/.thumbnails/").list(filter);
        	        	   for(int i=0; i< list[i2].length; i++){
        	        		   list[i2][i]="/storage/"+tmp1[i2]+"/DCIM/.thumbnails/"+list[i2][i];
        	        	   }
       	        	     wsPlikow=wsPlikow+list[i2].length;
        	        	   wsPlikow2[i2]=list[i2].length;
        	        	   if(new File("/storage/"+tmp1[i2]+"/DCIM/").canWrite()){
             	        	  tmp1[0]="/storage/"+tmp1[i2]+"/DCIM/RESTORED_photo/";
             	        	  }
        	           }
        	        } 
    	        }else if(new File(Environment.getExternalStorageDirectory().getPath()).exists()) {
    	        	// This root is scanned as a single row 0, not per entry.
    	        	int i2=0;
        	           if ((new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/.thumbnails/").exists()) && (new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/.thumbnails/").canRead())){
        	        	   list[i2] = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/.thumbnails/").list(filter);
        	        	   for(int i=0; i< list[i2].length; i++){
        	        		   list[i2][i]=Environment.getExternalStorageDirectory().getPath()+"/DCIM/.thumbnails/"+list[i2][i];
        	        	   }
       	        	     wsPlikow=wsPlikow+list[i2].length;
        	        	   wsPlikow2[i2]=list[i2].length;
        	        	   if(new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/").canWrite()){
             	        	  tmp1[0]=Environment.getExternalStorageDirectory().getPath()+"/DCIM/RESTORED_photo/";
             	        	  }
        	           }
        	        } 
    	        int ic=0;
    	      
    	        // With no thumbnails found, view is reset so setView returns to the start layout.
    	        if (wsPlikow==0){
    	    		Toast.makeText(getApplicationContext(), R.string.i5, Toast.LENGTH_LONG).show();
    	    		view=1;
    	    		setView(null);
    	    	}else{
    	    	
    	    		int j1=0;
    	    		zdjz=new String[wsPlikow];
    	       // This loop flattens the rows into zdjz. ic is the row and j1 the index within it,
    	       // and rows whose count is 0 are skipped. For example, counts [2,0,1] give
    	       // list[0][0], list[0][1], list[2][0].
    	       for (int i = 0; i < wsPlikow; i++) {        	
    	    	     while((j1>=wsPlikow2[ic])&& (ic<list.length)){ 
    	    	    	 ic++;
    	    	    		 j1=0;
    	    	     }
    	    	   if(ic<list.length){
    	    	    	 zdjz[i]=list[ic][j1];
    	        	   }
    	    	          j1++;
    	    	        
    	           }
    	      		// On a first scan, position is -1, so this shows the photo at index 0.
    	      		next(true);
    	      
    	    	}
    }
    private String[] tmp1 = null;
    //functionality przyciski
    View.OnClickListener bt2_listener= new View.OnClickListener() {
        public void onClick(View v) {
        	next(false);
        }};
        View.OnClickListener bt3_listener= new View.OnClickListener() {
            public void onClick(View v) {
           	     try {
                	       // The result of mkdir is ignored, so an already existing folder is
                	       // fine.
                	       new File(tmp1[0],"").mkdir();
                	   // The saved name is position+1 followed by "RESTORED.jpg". For example,
                	   // position 4 writes "5RESTORED.jpg" in tmp1[0], and saving the same photo again
                	   // overwrites that file.
                	   copy(new File(zdjz[position],""),new File(tmp1[0]+(position+1)+"RESTORED.jpg",""));
    	           Toast.makeText(getApplicationContext(), R.string.i1, Toast.LENGTH_LONG).show();   	        	  
    	           // The scan registers the copied file with the media store. The completion
    	           // listener does nothing.
    	           MediaScannerConnection.scanFile(getApplicationContext(), new String[] {tmp1[0]+(position+1)+"RESTORED.jpg"}, null,
    	        	    		  new MediaScannerConnection.OnScanCompletedListener() {
    	        	    		    public void onScanCompleted(String path, Uri uri) {
    	        	    		    }
    	        	    		});
    	        	  } catch (IOException e) {
      	     		Toast.makeText(getApplicationContext(), R.string.i2, Toast.LENGTH_LONG).show();

    	     		e.printStackTrace();
    	               }     	  
            }};
       View.OnClickListener bt4_listener= new View.OnClickListener() {
            public void onClick(View v) {
            	next(true);
            }};
    /**
     * 1 selects the start layout in setView, and any other value selects the photo page.
     */
    private int view = 1;
    
    
    /**
     * Moves position one step with wrap-around and shows that photo. For example, with 3 photos,
     * forward from 2 goes to 0, and back from 0 or from -1 goes to 2.
     */
    private void next (Boolean forward){
    //przydzielenie odpowiedzniego zdjecia i wyswietlenie
    	 	          
        if (forward){
        if(position>=zdjz.length-1){
     	     position=0;
          }else{
            	position++;
          }
        }else{
        	if(position<=0){
       	     position=zdjz.length-1;
             }else{
               	position--;
             }
        }
        
         // The counter is 1-based, so position 0 of 3 reads "1 / 3".
         tv.setText(position+1+" / "+zdjz.length);
         // decodeFile returns null when the file cannot be decoded.
         bitmap = BitmapFactory.decodeFile(zdjz[position], new BitmapFactory.Options());
                      iv.setImageBitmap(bitmap);
        // This fires at positions 34, 84, 134 and so on, shown as photos 35, 85, 135, until an ad
        // has been clicked.
        if(((position%50)==34)&&(clicked==0)){
            Toast.makeText(this, R.string.info, Toast.LENGTH_SHORT).show();
        }
        // Three steps after the toast position, an ad is shown, and another is then loaded for the
        // next time.
        if(((position%50)==37)&&(clicked==0)){
           startAppAd.showAd(new AdDisplayListener() {
   			
   			@Override
   			public void adHidden(Ad ad) {
   			}
   			
   			@Override
   			public void adDisplayed(Ad ad) {
   			}
   			@Override
   			public void adClicked(Ad ad) {
   				clicked=1;
   				
   			}
   			
   			@Override
   			public void adNotDisplayed(Ad ad) {
   			}
   		});
   			startAppAd.loadAd();
        }
        }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        startAppAd.onSaveInstanceState(outState);
    }
     
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The ad state is restored before the superclass restores the views.
        startAppAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
	    
    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home);
    setContentView(R.layout.page);
    // The tracker must be set before setView, which sends screen views through it.
    easyTracker = EasyTracker.getInstance(this);
    // view starts at 1 in a new instance, so this call replaces the page layout set just above
    // with the start layout.
    setView(null);
	  StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
    // The first ad is loaded only after the SDK is initialised on the line above.
    startAppAd.loadAd();
  }
 
    public void setView(View v){
    	if (view==1){
    		setContentView(R.layout.home);
    		// "&cd" sets the screen name that the following app-view hit is recorded under.
    		easyTracker.set("&cd", "Główna");
    		easyTracker.send(MapBuilder.createAppView().build());
    		 bt1 = (Button) findViewById(R.id.bt1);
    	     // Switches to the photo page and sets view to 2 before szukaj. szukaj may reset view
    	     // to 1 if it finds nothing.
    	     bt1.setOnClickListener(new View.OnClickListener() {
 			 	@Override
			 	public void onClick(View v) {
				    setContentView(R.layout.page);
				    easyTracker.set("&cd", "Szukanie");
	    	 		easyTracker.send(MapBuilder.createAppView().build());
				    view=2;
				    szukaj();
				 } 	
			  });
    	}else {
    		// This branch rebuilds the photo list from disk instead of reusing zdjz.
    		setContentView(R.layout.page);
    		easyTracker.set("&cd", "Szukanie");
    		easyTracker.send(MapBuilder.createAppView().build());
    		// position is moved back one because szukaj ends with next(true), which advances it again,
    		// so the same photo stays shown.
    		position=position-1;
    		szukaj();
    	}
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        int id = item.getItemId();
        // The about layout replaces the whole content view, but the event is still passed to the
        // superclass.
        if (id == R.id.action_settings) {
        	 easyTracker.set("&cd", "O aplikacji");
	    		easyTracker.send(MapBuilder.createAppView().build());
        	setContentView(R.layout.about);   
        	
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down of the menu key is consumed only when Build.BRAND equals "LGE", ignoring case.
        // onKeyUp handles the matching release.
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND))
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND))
        {
            ((Toolbar) findViewById(R.id.action_bar)).showOverflowMenu();
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }
}
