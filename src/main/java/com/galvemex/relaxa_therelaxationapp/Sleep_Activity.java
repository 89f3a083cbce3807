/*
 * Lists seven sleep tracks, plays at most one at a time through one shared MediaPlayer, and shows
 * an adaptive banner ad in the adLayout container. onCreate handles window insets, starts the ad
 * SDK, requests the banner, then builds arrayList with one map per track and attaches MyAdapter.
 * Every row's play and repeat listeners read and change the same fields (mediaPlayer, isPlayIcon
 * and isLooping), so a click on one row affects playback started from another. onDestroy stops and
 * releases whichever player remains.
 */
package com.galvemex.relaxa_therelaxationapp;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Sleep_Activity extends AppCompatActivity {

    ListView listView;
    /**
     * Holds one map per track: id is the label shown, time is the duration text, and song is the
     * raw resource id kept as a string. MyAdapter reads it by position.
     */
    ArrayList<HashMap<String, String>> arrayList =

            new ArrayList<HashMap<String, String>>();
    /**
     * Reused as a builder while filling arrayList. Every add stores a new map, so later
     * reassignment does not touch earlier entries.
     */
    HashMap<String, String> hashMap;
    LinearLayout adContainerView;

    /**
     * The single player for all rows. A play tap on any idle row releases it and creates a new
     * one. It is null until the first start and after a stop.
     */
    MediaPlayer mediaPlayer;
    /**
     * False after a play click started a track and true after one stopped playback. It decides
     * whether the clicked row gets its pause icon back after all visible rows are reset.
     */
    boolean isPlayIcon =false;

    /**
     * One flag for the whole list. A repeat button toggles it, and starting a new track resets it,
     * since the new player does not loop.
     */
    private boolean isLooping = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.sleep);
        // Applies system bar insets as padding on the root, so edge-to-edge content stays clear of
        // the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;

        });
        adContainerView = findViewById(R.id.adLayout);

        // Nothing waits on this empty callback, so loadBanner runs straight away while
        // initialization may still be in progress.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Called before layout, so the ad container has no width yet and getAdSize uses the
        // display width instead.
        loadBanner();

        listView = findViewById(R.id.listview);

        hashMap= new HashMap<String, String>();
        hashMap.put("id","No 1");
        hashMap.put("time","3:43s");
        // The resource id is kept as text because the maps are String to String, and getView
        // converts it back with Integer.parseInt.
        hashMap.put("song",String.valueOf(R.raw.sleepone));
        arrayList.add(hashMap);

        hashMap = new HashMap<String, String>();
        hashMap.put("id", "No 2");
        hashMap.put("time", "2:46s");
        hashMap.put("song",String.valueOf(R.raw.sleeptwo));
        arrayList.add(hashMap);

        hashMap = new HashMap<String, String>();
        hashMap.put("id", "No 3");
        hashMap.put("time", "3:19s");
        hashMap.put("song",String.valueOf(R.raw.sleepthree));
        arrayList.add(hashMap);

        hashMap = new HashMap<String, String>();
        hashMap.put("id", "No 4");
        hashMap.put("time", "6:58s");
        hashMap.put("song",String.valueOf(R.raw.sleepfour));
        arrayList.add(hashMap);

        hashMap = new HashMap<String, String>();
        hashMap.put("id", "No 5");
        hashMap.put("time", "3:42s");
        hashMap.put("song",String.valueOf(R.raw.sleepfive));
        arrayList.add(hashMap);

        hashMap = new HashMap<String, String>();
        hashMap.put("id", "No 6");
        hashMap.put("time", "3:38s");
        hashMap.put("song",String.valueOf(R.raw.sleepsix));
        arrayList.add(hashMap);


        hashMap = new HashMap<String, String>();
        hashMap.put("id", "No 7");
        hashMap.put("time", "9:18s");
        hashMap.put("song",String.valueOf(R.raw.sleepseven));
        arrayList.add(hashMap);

        MyAdapter myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    /**
     * Rows are built purely from arrayList by position; getItem returns null and getItemId returns
     * 0.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Every call inflates a new row and ignores the recycled view. Scrolling a row back in
            // therefore shows a fresh play icon tagged NOT_PLAYING, whatever is playing.
            view = inflater.inflate(R.layout.layout, parent, false);

            TextView textView = view.findViewById(R.id.id);
            TextView timer = view.findViewById(R.id.timer);

            final ImageView imgPlay = view.findViewById(R.id.imgPlay);
            final ImageView imgRepeat = view.findViewById(R.id.imgRepet);



            HashMap<String, String> track = arrayList.get(position);
            textView.setText(track.get("id"));
            timer.setText(track.get("time"));


            final int mysong = Integer.parseInt(track.get("song"));

            // The row's state lives in this tag. The click handler compares it with NOT_PLAYING to
            // decide whether to start or stop.
            imgPlay.setTag("NOT_PLAYING");

            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: track 2 is playing and track 5 is tapped. Row 5's tag is
                    // NOT_PLAYING, so track 2's player is released and track 5 starts. The loop
                    // resets every visible icon to play, and since isPlayIcon is false, row 5 is
                    // switched back to pause.
                    if(imgPlay.getTag()!=null && imgPlay.getTag().toString().contains("NOT_PLAYING"))
                    {
                        if(mediaPlayer!=null)
                        {
                            // Releasing the previous player, whichever row started it, before
                            // creating the new one keeps only one track audible.
                            mediaPlayer.release();
                        }
                        mediaPlayer =MediaPlayer.create(Sleep_Activity.this,mysong);
                        mediaPlayer.start();

                        imgPlay.setImageResource(R.drawable.pause);
                        imgPlay.setTag("IS_PLAYING");

                        // Resets only this row's icon and tag when its track ends. The player is
                        // not released, so repeat can still restart it.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                imgPlay.setImageResource(R.drawable.play);
                                imgPlay.setTag("NOT_PLAYING");


                            }
                        });
                        isPlayIcon= false;
                        // The new player starts without looping, so the shared flag is cleared to
                        // match.
                        isLooping = false;
                    }

                    else
                    {
                        // Tag IS_PLAYING: this tap stops playback. Nulling the reference makes a
                        // later repeat tap show the toast.
                        if(mediaPlayer!=null)
                        {
                            mediaPlayer.release();
                            mediaPlayer = null;


                        }
                        imgPlay.setImageResource(R.drawable.play);
                        imgPlay.setTag("NOT_PLAYING");
                        isPlayIcon = true;

                    }
                    // Only rows now on screen exist as children, so only their icons and tags are
                    // reset. If the clicked row just started, it is set back to pause and
                    // IS_PLAYING below.
                    for(int i =0; i <listView.getChildCount(); i++)
                    {
                        View row = listView.getChildAt(i);
                        // Inside the loop this local hides the captured imgPlay. After the loop
                        // the name refers to the clicked row's icon again.
                        ImageView imgPlay = row.findViewById(R.id.imgPlay);
                        imgPlay.setImageResource(R.drawable.play);
                        imgPlay.setTag("NOT_PLAYING");
                    }
                    if(!isPlayIcon)
                    {
                        imgPlay.setImageResource(R.drawable.pause);
                        imgPlay.setTag("IS_PLAYING");
                    }
                }
            });

            imgRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        // Works on the current player, not necessarily the track of the row whose
                        // repeat button was tapped.
                        if(mediaPlayer !=null)
                        {
                            if (!isLooping) {
                                mediaPlayer.setLooping(true);
                                // Calling start() here resumes a finished track from the
                                // beginning, so enabling repeat after the end replays it.
                                mediaPlayer.start();
                                isLooping = true;

                                imgRepeat.setImageResource(R.drawable.auto_repeat);
                            }

                            else {
                                mediaPlayer.setLooping(false);
                                imgRepeat.setImageResource(R.drawable.repeat);
                                isLooping = false;
                            }
                        }

                        else
                        {
                            Toast.makeText(Sleep_Activity.this, "Start the Audio to repeat", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (IllegalStateException e)
                    {
                        // IllegalStateException from a player in the wrong state is only logged.
                        // If setLooping throws, isLooping and the icon are not changed.
                        e.printStackTrace();
                    }

                }
            });

            return view;
        }
    }
    /**
     * Returns an anchored adaptive banner size for the current orientation. Example: a 720 px wide
     * screen at density 2.0 gives 720 / 2.0 = 360 dp.
     */
    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // getWidth is 0 until the container has been laid out, so the screen width in pixels is
        // used instead.
        if(adWidthPixels == 0){
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, so a fractional width such as 392.7 dp becomes 392.
        int adWidth =(int) (adWidthPixels/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    private void loadBanner()
    {
        AdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(getAdSize());

        bannerAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Removing earlier children first keeps a single banner in the container if this runs more
        // than once.
        adContainerView.removeAllViews();
        adContainerView.addView(bannerAdView);

        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAdView.loadAd(adRequest);
    }
    @Override
    protected void onDestroy() {

        // Releases the player when the activity ends so playback stops with it. The check skips
        // the case where no track is playing or one was stopped.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }


        super.onDestroy();
    }
}
