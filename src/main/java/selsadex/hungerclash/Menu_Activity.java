/*
 * Main menu activity that collects a nickname and a server choice, then starts Game_Activity with
 * the extras "nickname" and "server" (0 is single-player, 1 is server1). The public methods taking
 * a View handle the menu buttons. Server data comes from the Firebase Realtime Database: one-time
 * reads check the required version and whether the name is taken, and a lasting listener shows the
 * player count of server1. A Handler loop swaps the campfire image, and onDestroy removes that
 * loop and the player-count listener. Because the name check answers later, startGame runs from
 * its callback and not straight from the click.
 */
package selsadex.hungerclash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Menu_Activity extends AppCompatActivity{
    Button btnEnterGame, btnChooseServer,btnExit;
    ImageView imageView_campfire;
    EditText nicknameField;
    TextView versionLabel;
    RelativeLayout chooseServerLayout;
    RadioButton radio_server1;
    /**
     * Selects which campfire image the blink loop shows next.
     */
    boolean altered=false;
    /**
     * These are static but reassigned in every onCreate, so they refer to the views of the most
     * recently created menu.
     */
    static LinearLayout loadingScreen;
    static RelativeLayout menuLayout;

    private AdView mAdView;

    //variables for multi-player
    private DatabaseReference mDatabase;

    //choose server then enter game.
    int server=0;
    String nickname;
    /**
     * Reset to true on each enter attempt and cleared only by the name-check callback; startGame
     * reads it.
     */
    boolean isNameValid=true;
    long currentTime;

    LayoutInflater layoutInflater;
    Handler handler;
    /**
     * Kept so the lasting player-count listener can be removed when the list is reopened or the
     * activity is destroyed.
     */
    private ValueEventListener postListener;



    //Set up the menu screen.
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        //Set full screen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Show menu page.
        setContentView(R.layout.main_menu);
        //Lock orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        //Database Initialization
        mDatabase = FirebaseDatabase.getInstance().getReference();



        layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Link with view object.
        nicknameField = findViewById(R.id.edt_nickname);
        btnEnterGame = findViewById(R.id.btn_menu_enterGame);
        btnChooseServer =findViewById(R.id.btn_chooseServer);
        btnExit = findViewById(R.id.btn_exit);
        imageView_campfire = findViewById(R.id.imageView_campfire);

        versionLabel = findViewById(R.id.versionLabel);
        chooseServerLayout = findViewById(R.id.chooseSeverLayout);
        radio_server1 = findViewById(R.id.radioBtn_server1);

        loadingScreen=findViewById(R.id.loadingLayout);
        menuLayout=findViewById(R.id.menuLayout);



        //Show the menu, hide the loading screen.
        menuLayout.setVisibility(View.VISIBLE);
        // The loading screen is hidden again here, so it only shows from startGame until the game
        // screen takes over.
        loadingScreen.setVisibility(View.GONE);


        //Server selection region.
        chooseServerLayout.setVisibility(View.GONE);



        //Hide the keyboard when the nickname field loses focus.
        nicknameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is false when the field has just lost focus.
                if(! b)
                {
                    hideKeyboard(view);
                }
            }
        });


        //Implement fire blinking.
        handler = new Handler();
        // The runnable reposts itself every 500 ms and alternates the two campfire images until
        // onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(altered) //change images.
                {
                    imageView_campfire.setImageResource(R.drawable.campfire1);
                }
                else
                {
                    imageView_campfire.setImageResource(R.drawable.campfire2);
                }
                // Flipping after the swap makes each tick show the other image, which gives a
                // 1-second cycle of two 500 ms frames.
                altered=!altered;
                handler.postDelayed(this, 500);
            }
        }, 500);

        versionLabel.setText("ver 1.0.2");


        //Google AdMob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);



    }

    @Override
    protected void onStart()
    {
        super.onStart();


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Passing null removes every pending post on this handler, which ends the self-reposting
        // blink loop.
        handler.removeCallbacksAndMessages(null);
        // The listener was added at server1/playerCount, so it is removed from that same path.
        if(postListener != null) mDatabase.child("server1").child("playerCount").removeEventListener(postListener);
    }

    //Validate the nickname and start the game.
    public void enterGameClick(View view)
    {
        //Trim surrounding whitespace.
        nicknameField.setText(nicknameField.getText().toString().trim());
        // The check runs on the text already trimmed above, so input made only of spaces counts as
        // empty.
        if(nicknameField.getText().toString().equals(""))
        {
            //pop up a toast message.
            Toast.makeText(this.getBaseContext(), "Please enter a nickname.", Toast.LENGTH_SHORT).show();
        }
        else if(nicknameField.getText().toString().length() < 3)
        {
            Toast.makeText(this.getBaseContext(),"Nickname needs to contain at least 3 characters.",Toast.LENGTH_SHORT).show();
        }
        else
        {
            nickname = nicknameField.getText().toString();
            // Reset for each attempt so an earlier rejected name does not block a new one.
            isNameValid=true;
            // Single-player mode (server 0) skips the database check and starts at once.
            if(server!=0)
            {
                DatabaseReference playerName_ref = mDatabase.child("server"+Integer.toString(server)).child("playerName");
                ValueEventListener playerNameListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Looks for a child whose key equals the nickname under
                        // server<N>/playerName.
                        if(dataSnapshot.hasChild(nickname))
                        {
                            showToastMessage("Name already exists in this server. Please choose a different name.");
                            isNameValid=false;

                        }
                        // Called in both cases; startGame itself does nothing when the name was
                        // found taken.
                        startGame();


                    }

                    // If the read fails, nothing is shown and the game is not started.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {


                    }
                };

                // Reads the name list once. The result is delivered later through the listener,
                // which then starts the game.
                playerName_ref.addListenerForSingleValueEvent(playerNameListener);
            }
            else
            {
                startGame();
            }
        }
    }

    //Start the game unless the nickname was found taken.
    void startGame()
    {
        // Swapping the menu for the loading screen before startActivity keeps it visible while the
        // game screen starts.
        if(isNameValid) {
            menuLayout.setVisibility(View.GONE);
            loadingScreen.setVisibility(View.VISIBLE);
            Intent gameScreen = new Intent(this, Game_Activity.class);

            gameScreen.putExtra("nickname", nickname);
            gameScreen.putExtra("server", server);
            startActivity(gameScreen);
        }
    }

    public void chooseServerClick(View view)
    {
        // The button's tag is parsed as the server index, so each tag must be an integer matching
        // the button's child position; every child of chooseServerLayout is cast to RadioButton.
        int tagNum=Integer.parseInt(view.getTag().toString());
        int radio_num=chooseServerLayout.getChildCount();
        for(int i=0;i<radio_num;i++)
        {
            RadioButton radio=(RadioButton)chooseServerLayout.getChildAt(i);
            if(i==tagNum)
            {
                radio.setChecked(true);//hightlight selected one.
            }
            else
            {
                radio.setChecked(false);
            }
        }

        // Saved for startGame and for the database path in enterGameClick.
        server=tagNum;

        chooseServerLayout.setVisibility(View.GONE);


        //set button as server name.
        switch (tagNum)
        {
            // Single-player needs no server check.
            case 0: //single-player mode
            {
                btnChooseServer.setText(R.string.mode_singlePlayer);
                break;
            }
            case 1:
            {

                btnChooseServer.setText(R.string.menu_servername1);
                //check the server's required version first
                DatabaseReference my_ref = mDatabase.child("server"+Integer.toString(tagNum)).child("version");
                ValueEventListener versionListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        int versionToMatch = dataSnapshot.getValue(Integer.class);
                        // Stays 0 if the package lookup fails, which then counts as a version
                        // mismatch unless the server value is also 0.
                        int versionCode=0;
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
                            versionCode = pInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }


                        // On a mismatch server1 is disabled and grayed out, and the choice falls
                        // back to index 0.
                        if(versionToMatch != versionCode)
                        {
                            Toast.makeText(getApplicationContext(), "Please update to the newest version of the game",
                                    Toast.LENGTH_SHORT).show();

                            radio_server1.setEnabled(false);
                            radio_server1.setBackgroundColor(Color.GRAY);
                            // Falls back to single-player mode, so entering does not join server 1.
                            chooseServerClick(chooseServerLayout.getChildAt(0));

                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                // A one-time read, so later changes to the required version are not seen until
                // server 1 is chosen again.
                my_ref.addListenerForSingleValueEvent(versionListener);

                break;

            }
        }

    }

    public void exitClick(View view)
    {
        // finish closes the activity, and System.exit then ends the whole process.
        finish();
        System.exit(0);
    }



    //Show the server list with the current player count.
    public void chooseServer(View view)
    {
        // Shows the server list; choosing an entry hides it again in chooseServerClick.
        chooseServerLayout.setVisibility(View.VISIBLE);

        //fetch the player count.
        DatabaseReference my_ref = mDatabase.child("server1").child("playerCount");
        // The listener from an earlier opening is replaced, not kept beside the new one.
        if(postListener != null) my_ref.removeEventListener(postListener);

        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Example: a stored count of 3 shows as the server name followed by " (3)".
                int playerCount = dataSnapshot.getValue(Integer.class);
                radio_server1.setText(getString(R.string.menu_servername1)+" ("+Integer.toString(playerCount)+")");

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Unlike the one-time reads, this listener fires now and on every later change until it is
        // removed.
        my_ref.addValueEventListener(postListener);


    }

    //Hide the soft keyboard.
    void hideKeyboard(View view)
    {

        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a view in the window that holds the keyboard focus.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Writes seed data under server1: a player count of 1, two resources, two creeps, two player
     * names under keys 100 and 101, and HP 100 for player 100. setValue replaces whatever is
     * stored at each path.
     */
    private void initializeDatabase()
    {
        DatabaseReference server1_ref = mDatabase.child("server1");
        //initialization
        server1_ref.child("playerCount").setValue(1);
        //initiate resources
        server1_ref.child("resources").child("1").setValue(new Resource(ObjectTypes.TREE, 1, 20, 30));
        server1_ref.child("resources").child("2").setValue(new Resource(ObjectTypes.STONE, 1, 40, 40));

        //initiate creeps.

        server1_ref.child("creeps").child("3").setValue(new CreepInfo(ObjectTypes.WOLF,2));
        server1_ref.child("creeps").child("4").setValue(new CreepInfo(ObjectTypes.COW,1));


        //initiate player name lists.
        server1_ref.child("playerName").child("100").setValue("Ranger");
        server1_ref.child("playerName").child("101").setValue("Nomad");

        //initiate player HP
        server1_ref.child("playerHP").child("100").setValue(100);





    }

    public void closeAllWindows()
    {


        // This uses INVISIBLE, which keeps the list's space in the layout, while the other code
        // paths use GONE.
        if(chooseServerLayout.getVisibility()==View.VISIBLE)
        {
            chooseServerLayout.setVisibility(View.INVISIBLE);
        }
    }



    public void showToastMessage(String s)
    {
        // Used by the database callback, which runs after the click handler has returned.
        Toast.makeText(this.getBaseContext(), s, Toast.LENGTH_SHORT).show();
    }

















}
