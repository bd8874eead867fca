/*
 * Runs one game session in landscape. It ties a joystick, an action button, an eight-slot item bar
 * and map and craft panels to a CharacterView for the players and a BackgroundView for the world.
 * A repeating day timer is the game loop: each 30 ms tick adds time to trackers that drain hunger
 * and warmth, restore health and resources and move creeps, and while the player walks it reposts
 * the moveBackground runnable, which shifts the world and publishes the position. When the intent
 * carries a nonzero server number, the player is registered under a Firebase Realtime Database
 * subtree, and lasting listeners kept in serverListeners mirror other players and resource
 * amounts. onDestroy cancels the timers, detaches those listeners, removes this player's entries
 * and lowers the player count.
 */
package selsadex.hungerclash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game_Activity extends AppCompatActivity implements RewardedVideoAdListener {
    //objects
    CharacterView characterView;
    /**
     * World view that holds the object lists (totalObjList, targetObjs, regenObjs), the creeps and
     * the player's map coordinates; collision, placement and campfire checks all go through it.
     */
    BackgroundView backgroundView;

    //Layouts
    FrameLayout joysticklayout;
    FrameLayout actionBtnlayout;
    LinearLayout itemListlayout;
    LinearLayout statuslayout;
    RelativeLayout loadingLayout;
    RelativeLayout gameLayout;
    FrameLayout mapLayout;
    /**
     * craftButtonLayout and craftGridLayout are looked up from the same id, so both name one
     * GridLayout: visibility is tested on the first and the buttons are read from the second.
     */
    GridLayout craftButtonLayout;
    /**
     * Reward panel, opened by displayRewardWindow and closed by cancelAllMoves.
     */
    FrameLayout rewardVideoLayout;


    //ui
    MapView mapView;
    GridLayout craftGridLayout;
    GridLayout.LayoutParams grid_para;
    ProgressBar craftCoolDownBar;
    /**
     * Fills craftCoolDownBar while a craft runs; craftingStart sets its duration to the craft time
     * each time.
     */
    ProgressBarAnimation progressBarAnimation;
    ImageButton mapButton;
    ImageButton craftButton;
    ImageButton actionBtn;
    ImageButton rewardButton;
    ImageView joystickBall;
    TextView dayLabel;
    TextView warningLabel;
    /**
     * itemBtnList and itemLabelList run in parallel: index i is backpack slot i in both, and
     * initItemBtnList fills each with eight views.
     */
    ArrayList<ImageButton> itemBtnList;
    ArrayList<TextView> itemLabelList;
    /**
     * Fades the warning label from full to zero alpha over 2 s and keeps it hidden afterwards;
     * each warning sets alpha back to 1 before it restarts the animation.
     */
    AlphaAnimation fadeoutWarning;

    //timers and handlers
    CountDownTimer dayCountDown;
    /**
     * One 600 ms swing that ticks every 12 ms (600 / 50); it repeats for as long as the action
     * button stays held.
     */
    CountDownTimer attackCountDown;
    /**
     * Adds one warmth every 5 s while the player stays near a campfire.
     */
    CountDownTimer warmthRegenCountDown;
    /**
     * Created on the main thread, so moveBackground and the other posted runnables run on the UI
     * thread next to the timers.
     */
    Handler moveHandler;
    Handler attackHandler;
    /**
     * Removes placed campfires once their lifetime is over.
     */
    Handler placingHandler;
    Handler craftHandler;

    //dimensions
    int joyball_X;
    int joyball_Y;
    /**
     * Joystick centre minus touch point; calculateDegreeRunnable turns them into angle.
     */
    int deltaX;
    int deltaY;
    /**
     * Half the ball's height, used so the ball's centre, not its corner, sits under the finger.
     */
    int radius_joysk_ball;
    /**
     * The ball's resting top-left corner, captured on the first touch; the true centre is this
     * plus radius_joysk_ball.
     */
    int x_joysk_base_center;
    int y_joysk_base_center;
    int xMove;
    int yMove;
    /**
     * Screen size in pixels, used for the visible window of the background and for the on-screen
     * test on remote players.
     */
    static int screenWidth;
    static int screenHeight;

    /**
     * World size in map pixels; moveBackground refuses steps past these bounds.
     */
    static int mapMaxX = 28000;
    static int mapMaxY = 19000;

    /**
     * Intervals in milliseconds, counted as ticks times dayCountdownInterval. Hunger needs more
     * than 13000, so one point goes after 434 ticks (13020 ms), since 433 ticks make only 12990.
     */
    static int hungerDecreaseTime = 13000;
    static int warmthDecreaseTime = 24000;
    static int healthRegenTime    = 25000;
    static int resourceRegenTime  = 20000;
    static int dayTime            = 80000;
    /**
     * Tick length of the day timer; every tracker grows by this amount each tick.
     */
    static int dayCountdownInterval=30;

    /**
     * Length of one swing; its ticks come every 600 / 50 = 12 ms.
     */
    static int actionCoolDownInMilli = 600;
    static int warmthIncreaseTime = 5000;

    /**
     * Milliseconds counted since each event last fired; each one returns to 0 when its event
     * fires.
     */
    int hungerTracker=0 ;
    int warmthTracker=0 ;
    int regenTracker=0;
    int resourceTracker=0;
    /**
     * Counts up to one backgroundView.shouldAlter pulse: the pulse needs more than 30 * 20 = 600
     * ms, so it comes on the 21st tick (630 ms).
     */
    int shouldAlterCount=0;
    //runnables
    WalkingAnimateStartRunnable joystickBallMove;
    WalkingAnimateStopRunnable joystickBallStop;
    calculateDegreeRunnable calDegreeRun;
    moveBackground move;
    //properties
    boolean isCenterSet;
    String nickname;
    /**
     * Facing in degrees from calculateDegreeRunnable (atan2 plus 90); 270 is the value a touch
     * straight to the right of the centre gives.
     */
    double angle;
    /**
     * Day counter and day/night phase; each phase is one run of dayCountDown.
     */
    int dayNum;
    boolean isDay;
    public String serverName;
    /**
     * Step for the current move frame, after bounds and collision are applied.
     */
    int newX;
    int newY;
    /**
     * Scratch array that takes each calcNextByAngleNLength result.
     */
    int [] coor = new int [2];
    /**
     * This activity's copy of backgroundView.isNearCampfire; moveBackground compares the two, so
     * the warmth timer starts or stops only once when the state changes.
     */
    boolean nearCampfire=false;

    //animations

    AnimationDrawable characterAnimate;
    AnimationDrawable attackAnimate;

    //server
    public int server;
    /**
     * Subtree "server" + n that holds playerName, playerPosition, playerTool, playerCount and the
     * resource nodes.
     */
    public DatabaseReference serverDatabase;
    /**
     * Latest playerCount value, kept current by getPlayerInServer.
     */
    public int playerInServer;
    // Every lasting listener this game adds, for onDestroy to remove.
    ArrayList<Pair<DatabaseReference, ValueEventListener>> serverListeners = new ArrayList<>();

    //advertisement
    private RewardedVideoAd mRewardedVideoAd;



    /**
     * Builds the session in a fixed order: views, main player, background, optional server sync,
     * handlers, item bar, timers, touch listeners, ads, starting items, then the day timer.
     * initBackgroundView needs the position made by initMainPlayer, resetBackgroundFromJsonFile
     * writes into backgroundView.totalObjList, and initCountDownTimers must run before
     * dayCountDown.start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Sets the menu's static views back to its layout instead of its loading screen, so the
        // menu beneath this activity is ready again.
        Menu_Activity.loadingScreen.setVisibility(View.GONE);
        Menu_Activity.menuLayout.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        this.nickname = intent.getStringExtra("nickname");
        // A missing extra gives 0, which selects play without the server below.
        this.server = intent.getIntExtra("server", 0);

        //initialize broader levels
        actionBtn = findViewById(R.id.imgBtn_action);
        joysticklayout = findViewById(R.id.joystickLayout);
        joystickBall = findViewById(R.id.imgV_joystickBall);
        actionBtnlayout = findViewById(R.id.actionButLayout);
        itemListlayout = findViewById(R.id.itemList_Layout);
        loadingLayout = findViewById(R.id.gameLoadingLayout);
        gameLayout = findViewById(R.id.mainGameLayout);
        statuslayout = findViewById(R.id.statusLayout);
        mapLayout = findViewById(R.id.mapLayout);
        craftButtonLayout = findViewById(R.id.craftGridLayout);
        craftGridLayout = findViewById(R.id.craftGridLayout);

        // The loading layout stays up until onStart swaps it for the game layout.
        loadingLayout.setVisibility(View.VISIBLE);
        craftGridLayout.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);


        // Whenever the joystick layout takes focus, focus passes on to the action button.
        joysticklayout.setOnFocusChangeListener(new  View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    actionBtn.requestFocus();
                }
            }

        });


        //initialize character view
        characterView = findViewById(R.id.characterView);
        characterView.setVisibility(View.VISIBLE);



        characterView.initCharacterView(
                findViewById(R.id.healthBar),
                findViewById(R.id.warmthBar),
                findViewById(R.id.hungerBar)
        );
        // Places the main player inside the map bounds; its x and y are read next to centre the
        // background view.
        characterView.initMainPlayer(mapMaxX, mapMaxY, nickname);

        // Uses the layout parameters because measured view sizes are not available yet in
        // onCreate.
        radius_joysk_ball = joystickBall.getLayoutParams().height / 2;

        calDegreeRun = new calculateDegreeRunnable();
        joystickBallMove = new WalkingAnimateStartRunnable();
        joystickBallStop = new WalkingAnimateStopRunnable();
        move = new moveBackground();

        isCenterSet = false;
        deltaX = 0;
        deltaY = 0;
        angle = 270;

        warningLabel = findViewById(R.id.warningLabel);
        warningLabel.setText("");
        fadeoutWarning = new AlphaAnimation(1.0f, 0.0f);
        fadeoutWarning.setFillAfter(true);
        fadeoutWarning.setDuration(2000);
        // Frame sizes come in a pre-draw listener, so they are registered here before the first
        // draw.
        getCharacterImageDimen();

        //initialize backgroundView
        DisplayMetrics displayMet = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMet);
        screenWidth = displayMet.widthPixels;
        screenHeight = displayMet.heightPixels;

        backgroundView = findViewById(R.id.backgroundImage);
        backgroundView.initBackgroundView(mapMaxX, mapMaxY, screenWidth, screenHeight,
                characterView.mainPlayer.playerInfo.x,
                characterView.mainPlayer.playerInfo.y);
        if(server != 0) {
            // For example, server 2 gives the child key "server2".
            serverName = "server" + String.valueOf(server);
            serverDatabase = FirebaseDatabase.getInstance().getReference().child(serverName);
            FirebaseDatabase.getInstance().goOnline();
            getPlayerInServer();
            // Loads the resource layout into totalObjList and subscribes each resource to its
            // amount on the server; this runs after initBackgroundView, which the list depends on.
            resetBackgroundFromJsonFile();
            PlayerAppearanceInfo mainPlayerInfo = characterView.mainPlayer.playerInfo;
            // Publishes the first position and tool before the name, so a client that reacts to
            // the new name can read both nodes at once.
            serverDatabase.child("playerPosition").child(nickname).setValue(
                    new PlayerPosition(
                            mainPlayerInfo.x,
                            mainPlayerInfo.y,
                            mainPlayerInfo.rotateDegree,
                            mainPlayerInfo.isAttacking,
                            mainPlayerInfo.isMoving
                    ));
            serverDatabase.child("playerTool").child(nickname).setValue(
                    new PlayerTool(
                            mainPlayerInfo.tool,
                            mainPlayerInfo.toolOnBack,
                            mainPlayerInfo.cloth
                    ));
            // Adds one to the player count on the server, whatever it holds by then.
            serverDatabase.child("playerCount").setValue(ServerValue.increment(1));

            // Writing the name changes playerName, so every client's presence listener runs again,
            // this one's included.
            serverDatabase.child("playerName").child(nickname).setValue(true);

            // On each playerName change, rebuilds presence: each locally known player starts as
            // false, each name in the snapshot becomes true, and names still false at the end are
            // removed. New names other than this player's own (compared ignoring case) get a local
            // player plus position and tool listeners. Example: playerMap {a, b} and snapshot {a,
            // c, me} give {a: true, b: false, c: true, me: true}, so c is added and b removed.
            addServerListener(serverDatabase.child("playerName"), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    HashMap<String,Boolean> map = new HashMap<String, Boolean>();

                    for(String key : characterView.playerMap.keySet()) {
                        map.put(key,false);
                    }
                    for(DataSnapshot child : dataSnapshot.getChildren()) {
                        String tempKey = child.getKey();
                        map.put(tempKey, true);
                        if (!characterView.playerMap.containsKey(tempKey) && tempKey.compareToIgnoreCase(nickname)!=0 ) {
                            characterView.addPlayer(tempKey);
                            // Kept in serverListeners like every lasting listener, so onDestroy
                            // can detach it.
                            addServerListener(serverDatabase.child("playerPosition").child(tempKey), new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists()){
                                        // The player may already be gone from playerMap when a
                                        // late callback arrives; the null test skips the update
                                        // then.
                                        if(characterView.playerMap.get(dataSnapshot.getKey()) != null) {
                                            PlayerPosition position = dataSnapshot.getValue(PlayerPosition.class);
                                            PlayerAppearanceInfo tempPlayerInfo = characterView.playerMap.get(dataSnapshot.getKey()).playerInfo;
                                            tempPlayerInfo.x = position.x;
                                            tempPlayerInfo.y = position.y;
                                            tempPlayerInfo.rotateDegree = position.angle;
                                            tempPlayerInfo.isMoving = position.isMoving;
                                            tempPlayerInfo.isAttacking = position.isAttacking;
                                            int centerX = characterView.mainPlayer.playerInfo.x;
                                            int centerY = characterView.mainPlayer.playerInfo.y;
                                            // Redraws only when the main player is idle, because
                                            // while moving or attacking the move loop and the
                                            // swing ticks redraw anyway. It also needs the remote
                                            // frame to overlap the screen rectangle centred on the
                                            // main player. Example: centreX 5000, screenWidth 2000
                                            // and frame width 100 count x as visible when it lies
                                            // between 3950 and 6050.
                                            if (!characterView.mainPlayer.playerInfo.isMoving && !characterView.mainPlayer.playerInfo.isAttacking &&
                                                    position.x + characterView.playerFrameWidth / 2 > centerX - screenWidth / 2 &&
                                                    position.x - characterView.playerFrameWidth / 2 < screenWidth / 2 + centerX &&
                                                    position.y + characterView.playerFrameHeight / 2 > centerY - screenHeight / 2 &&
                                                    position.y - characterView.playerFrameHeight / 2 < screenHeight / 2 + centerY) {
                                                characterView.invalidate();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            // Copies tool, tool on back and cloth without a redraw; the next
                            // redraw of characterView shows them.
                            addServerListener(serverDatabase.child("playerTool").child(tempKey), new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists()){
                                        if(characterView.playerMap.get(dataSnapshot.getKey()) != null){
                                            PlayerTool tool = dataSnapshot.getValue(PlayerTool.class);
                                            PlayerAppearanceInfo tempPlayerInfo = characterView.playerMap.get(dataSnapshot.getKey()).playerInfo;
                                            tempPlayerInfo.tool = tool.tool;
                                            tempPlayerInfo.toolOnBack = tool.toolOnBack;
                                            tempPlayerInfo.cloth = tool.cloth;
                                        }
                                    }
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {}
                            });
                        }
                    }
                    // Names not in the latest snapshot are dropped from the view.
                    for(String key : map.keySet()) {
                        if(map.get(key) == false) {
                            characterView.removePlayer(key);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }
        // These handlers are bound to the main looper because onCreate runs on the main thread.
        moveHandler = new Handler();
        attackHandler = new Handler();

        placingHandler = new Handler();
        craftHandler= new Handler();

        itemBtnList = new ArrayList<ImageButton>();
        itemLabelList = new ArrayList<TextView>();
        // Must run before onStart calls updateItemListIcons, which indexes both lists.
        initItemBtnList();

        dayNum = 1;
        isDay = true;
        dayLabel = findViewById(R.id.DayLabel);
        updateDayText();

        mapView = findViewById(R.id.mapView);
        mapButton = findViewById(R.id.mapButton);
        craftButton = findViewById(R.id.craftButton);

        grid_para = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED,1f),
                GridLayout.spec(GridLayout.UNDEFINED,1f)
        );

        craftCoolDownBar= findViewById(R.id.craftCoolDownBar);
        craftCoolDownBar.setProgress(0);
        craftCoolDownBar.setVisibility(View.GONE);

        // The bar is hidden and at 0 until a craft starts; craftingStart sets the duration for
        // each craft.
        progressBarAnimation = new ProgressBarAnimation(craftCoolDownBar, 0, 100);

        // Builds the timers; only dayCountDown is started in onCreate, at its end.
        initCountDownTimers();

        addEventListener();

        // advertisement
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Ad callbacks come back to this activity; only onRewarded acts on them.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // Starts loading the first ad now, so one may be ready when the reward button first
        // appears on day 3.
        loadRewardedVideoAd();
        rewardVideoLayout=findViewById(R.id.rewardVideoLayout);
        rewardButton = findViewById(R.id.rewardButton);
        // Hidden until onFinish shows it on a day number divisible by 3.
        rewardButton.setVisibility(View.GONE);


        // Starting kit, added once the item lists exist; onStart draws it into the item bar.
        characterView.mainPlayer_backpack.addItem(new Backpack.Item(ObjectTypes.CAMPFIRE,1));
        characterView.mainPlayer_backpack.addItem(new Backpack.Item(ObjectTypes.FRUIT,10));


        // From here on, everything runs through timer callbacks and touch events.
        dayCountDown.start();

    }


    /**
     * Each time the activity becomes visible, swaps the loading layout for the game layout,
     * redraws the item bar and forces both views to redraw.
     */
    @Override
    protected void onStart(){
        super.onStart();

        loadingLayout.setVisibility(View.GONE);
        gameLayout.setVisibility(View.VISIBLE);

        updateItemListIcons();

        characterView.invalidate();
        backgroundView.invalidate();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();


        // Stops the game tick, the swing, warmth and walking loops and the creatures' roaming, so
        // no more updates run after the activity is gone.
        dayCountDown.cancel();
        attackCountDown.cancel();
        warmthRegenCountDown.cancel();
        moveHandler.removeCallbacks(move);
        for(Creep creep : backgroundView.creepList) creep.handler.removeCallbacksAndMessages(null);

        // Removes this game's listeners and this player's own entries from the server, and lowers
        // the player count.
        if(this.server != 0) {
            // Detaches the listeners before deleting entries, so this client's own callbacks do
            // not run on its own removals.
            for(Pair<DatabaseReference, ValueEventListener> listener : serverListeners) {
                listener.first.removeEventListener(listener.second);
            }
            serverDatabase.child("playerName").child(nickname).removeValue();
            serverDatabase.child("playerPosition").child(nickname).removeValue();
            // Each object still in this client's regenObjs with a type from TREE to BUSH is
            // written back at its maxAmount.
            DatabaseReference resourceAmount = serverDatabase.child("resourceAmount");
            for(GameObject tempObj : backgroundView.regenObjs) {
                if (tempObj.objType >= ObjectTypes.TREE && tempObj.objType <= ObjectTypes.BUSH) {
                    String objectIdKey = Integer.toString(tempObj.objID);
                    resourceAmount.child(objectIdKey).setValue(tempObj.maxAmount);
                }
            }
            serverDatabase.child("playerTool").child(nickname).removeValue();
            // A relative decrement, applied on the server, so joins and leaves by other clients at
            // the same moment are not overwritten.
            serverDatabase.child("playerCount").setValue(ServerValue.increment(-1));
            // Takes the shared database instance offline; the next game calls goOnline again in
            // onCreate.
            FirebaseDatabase.getInstance().goOffline();
        }
    }

    /**
     * Builds the three game timers without starting them: the day timer starts in onCreate, the
     * swing on an action press, and the warmth timer when moveBackground finds a campfire.
     */
    public void initCountDownTimers() {
        // Each tick counts a fixed 30 ms into every tracker and ignores millisUntilFinished, so
        // all survival intervals are measured in ticks.
        dayCountDown = new CountDownTimer(dayTime, dayCountdownInterval) {
            public void onTick(long millisUntilFinished) {
                hungerTracker += dayCountdownInterval;

                // A chapka halves the warmth count: warmth then drains after 1601 ticks (24015 ms)
                // instead of 801 ticks (24030 ms).
                if(characterView.mainPlayer.playerInfo.cloth == ObjectTypes.CHAPKA)
                    warmthTracker += dayCountdownInterval/2;
                else
                    warmthTracker += dayCountdownInterval;
                resourceTracker += dayCountdownInterval;
                shouldAlterCount +=dayCountdownInterval;

                if (shouldAlterCount > dayCountdownInterval*20){
                    backgroundView.shouldAlter=true;
                    shouldAlterCount=0;
                }

                // If hunger is already at 0 before the loss, the health regen count starts over;
                // the HP test right after lostHunger ends the game when health has run out.
                if (hungerTracker > hungerDecreaseTime) {
                    if (characterView.getHunger() <= 0) regenTracker = 0;
                    characterView.lostHunger(1);
                    if (characterView.getHp() <= 0) gameOver();
                    hungerTracker = 0;
                }

                if (warmthTracker > warmthDecreaseTime) {
                    if (characterView.getWarmth() <= 0) regenTracker = 0;
                    // Near a campfire no warmth is lost, but the tracker still resets, so the next
                    // check comes a full interval later.
                    if (!backgroundView.isNearCampfire)
                        characterView.lostWarmth(1);
                    if (characterView.getHp() <= 0) gameOver();
                    warmthTracker = 0;
                }

                // At full health the regen count stays at 0; otherwise one HP returns after 834
                // ticks (25020 ms) without the count being reset by empty hunger or warmth.
                if (characterView.isFullHP()) regenTracker = 0;
                else {
                    regenTracker += dayCountdownInterval;
                    if (regenTracker > healthRegenTime) {
                        characterView.regenHP(1);
                        regenTracker = 0;
                    }
                }
                // About every 667 ticks (20010 ms), each regenerating resource gains one unit.
                if (resourceTracker > resourceRegenTime) {
                    regenResource();
                    resourceTracker = 0;
                }

                // Creeps move every tick, and the damage in backgroundView.playerDropHP is taken
                // every tick, after which health is tested again.
                backgroundView.updateCreepPosition();
                characterView.loseHP(backgroundView.playerDropHP);
                if(characterView.hp <=0)gameOver();
                // When idle, both views are redrawn each tick so moving creeps show. A zero step
                // is run through playerNextMoveWithCollision and any offset it returns is added to
                // the position; exceptions from it are ignored.
                if (!characterView.mainPlayer.playerInfo.isMoving) {
                    backgroundView.invalidate();
                    characterView.invalidate();
                    try {
                        int[] newPosition = backgroundView.playerNextMoveWithCollision(0, 0);

                        characterView.mainPlayer.playerInfo.x += newPosition[0];
                        characterView.mainPlayer.playerInfo.y += newPosition[1];
                    }
                    catch(Exception e){}
                }
                // Removing before posting leaves at most one move pending, and restarts the loop
                // if it had stopped while the player was still walking.
                if (characterView.mainPlayer.playerInfo.isMoving) {
                    moveHandler.removeCallbacks(move);
                    moveHandler.post(move);
                }
            }

            // Phases alternate day, night, day, and dayNum grows only when a night ends. The
            // reward button is shown for days 3, 6, 9 and so on and hidden on the others; the
            // timer then restarts.
            public void onFinish(){
                if(isDay){
                    isDay=false;
                }
                else {
                    isDay = true;
                    dayNum++;

                    if(dayNum%3==0) rewardButton.setVisibility(View.VISIBLE);
                    else rewardButton.setVisibility(View.GONE);
                }

                updateDayText();

                dayCountDown.start();
            }
        };


        // While more than 600 * 35 / 50 = 420 ms remain, about the first 180 ms, each current
        // target is marked as altered and redrawn over 1.2 times its size. Afterwards the marked
        // targets are cleared and redrawn the same way.
        attackCountDown = new CountDownTimer(actionCoolDownInMilli, actionCoolDownInMilli/50) {

            // Collects the targets marked during one swing, so they can be unmarked even if
            // targetObjs changes; it can hold the same target more than once, and onFinish clears
            // it.
            public ArrayList<GameObject> shakingTargets = new ArrayList<>();

            public void onTick(long x){

                if(x > actionCoolDownInMilli*35/50) {
                    for (GameObject targetObj : backgroundView.targetObjs) {
                        shakingTargets.add(targetObj);
                        targetObj.displayAlter = true;
                        if(!characterView.mainPlayer.playerInfo.isMoving) {
                            backgroundView.invalidateAtPos(targetObj.x, targetObj.y, targetObj.size * 12 / 10);
                        }
                    }
                }
                else {
                    for (GameObject targetObj : shakingTargets) {
                        if( targetObj.displayAlter) {
                            targetObj.displayAlter = false;
                            if(targetObj !=null && !characterView.mainPlayer.playerInfo.isMoving) {
                                backgroundView.invalidateAtPos(targetObj.x, targetObj.y, targetObj.size * 12 / 10);
                            }
                        }
                    }
                }


                // Past the midpoint (under 300 ms left), the hand swings back clockwise.
                if(x < actionCoolDownInMilli/2){
                    if(!characterView.mainPlayer.clockwise) characterView.mainPlayer.clockwise =true;
                }
                characterView.invalidate();
            }

            // If the button is still held, the next swing starts: the hand turns
            // counter-clockwise, the targets are hit again and the timer restarts. Otherwise the
            // attack ends, so a hit lands at the press and at the start of each repeat.
            public void onFinish() {
                characterView.invalidate();
                characterView.mainPlayer.resetHandPostion();
                characterView.mainPlayer.switchHand = !characterView.mainPlayer.switchHand;

                shakingTargets.clear();

                if(!characterView.isActionBtnReleased){
                    characterView.mainPlayer.clockwise =false;
                    getTargetDropItems();
                    characterView.mainPlayer.resetHandPostion();
                    start();
                }
                else{
                    characterView.mainPlayer.playerInfo.isAttacking = false;
                }
            }
        };
        // A single interval of 5 s: onFinish adds one warmth and starts again only while the
        // player is still near a campfire.
        warmthRegenCountDown =new CountDownTimer(warmthIncreaseTime,warmthIncreaseTime) {


            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                characterView.regainWarmth(1);
                if(backgroundView.isNearCampfire){
                    start();
                }
                else{
                    // Clearing the flag lets the next moveBackground pass start the timer again
                    // when the player comes back.
                    nearCampfire=false;
                }
            }
        };


    }

    /**
     * Registers a pre-draw listener that runs before each draw until backgroundView reports its
     * size set. It reads the frame size from resources, makes the hand one sixth of the frame
     * width (120 px gives 20), and passes the sizes on to the player frame, the background bitmaps
     * and the map. Returning true lets each draw go ahead.
     */
    void getCharacterImageDimen(){
        final ViewTreeObserver viewTree = characterView.getViewTreeObserver();
        viewTree.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                characterView.playerFrameWidth = (int) getResources().getDimension(R.dimen.character_width);
                characterView.playerFrameHeight = (int) getResources().getDimension(R.dimen.character_height);
                characterView.hand_size = characterView.playerFrameWidth / 6;
                characterView.mainPlayer.updateFrame(characterView.mainPlayer.playerInfo.x, characterView.mainPlayer.playerInfo.y);

                backgroundView.setBitmapSize(characterView.playerFrameWidth, characterView.playerFrameHeight);

                mapView.setMapConfig(mapMaxX, mapMaxY, characterView.playerFrameWidth);
                mapView.setCharPos(backgroundView.getxChar(), backgroundView.getyChar());

                // Removing a listener from an observer that is no longer alive throws, hence the
                // isAlive test.
                if( backgroundView.isSizeSet && viewTree.isAlive() ){
                    viewTree.removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    /**
     * The order of the adds sets the slot index; updateItemListIcons indexes both lists up to the
     * backpack's maxSlot, so each list needs at least that many entries.
     */
    public void initItemBtnList(){
        itemBtnList.add(findViewById(R.id.btnItem1));
        itemBtnList.add(findViewById(R.id.btnItem2));
        itemBtnList.add(findViewById(R.id.btnItem3));
        itemBtnList.add(findViewById(R.id.btnItem4));
        itemBtnList.add(findViewById(R.id.btnItem5));
        itemBtnList.add(findViewById(R.id.btnItem6));
        itemBtnList.add(findViewById(R.id.btnItem7));
        itemBtnList.add(findViewById(R.id.btnItem8));

        itemLabelList.add(findViewById(R.id.itemLabel1));
        itemLabelList.add(findViewById(R.id.itemLabel2));
        itemLabelList.add(findViewById(R.id.itemLabel3));
        itemLabelList.add(findViewById(R.id.itemLabel4));
        itemLabelList.add(findViewById(R.id.itemLabel5));
        itemLabelList.add(findViewById(R.id.itemLabel6));
        itemLabelList.add(findViewById(R.id.itemLabel7));
        itemLabelList.add(findViewById(R.id.itemLabel8));

    }

    public void addEventListener(){
        // Down and move place the ball and update the facing; up puts the ball back. Returning
        // true for down is what lets the layout receive the rest of the gesture.
        joysticklayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventConsumed = false;
                joyball_X = (int) event.getX();
                joyball_Y = (int) event.getY();
                int event_action = event.getAction();

                if (event_action == MotionEvent.ACTION_DOWN) {
                    characterView.mainPlayer.playerInfo.setIsWalking(true);
                    joystickBallMove.run();
                    eventConsumed = true;
                } else if (event_action == MotionEvent.ACTION_MOVE) {
                    joystickBallMove.run();
                    eventConsumed = true;
                } else if (event_action == MotionEvent.ACTION_UP) {
                    characterView.mainPlayer.playerInfo.setIsWalking(false);
                    joystickBallStop.run();
                }
               return eventConsumed;
            }
        });

        actionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventConsumed = false;
                int event_action = event.getAction();

                if (event_action == MotionEvent.ACTION_DOWN) {
                    // In placing mode a press tries to place the chosen item; otherwise it starts
                    // a swing if none is running.
                    if(characterView.isPlacing)//if supposed to place a structure
                    {
                        final GameObject newObj = new GameObject();
                        newObj.objType = characterView.placingItemID;
                        if(newObj.objType ==ObjectTypes.CAMPFIRE) {
                            // A campfire lasts 120 s (120 * 1000 ms in postDelayed below), is 1.5
                            // times a medium tree wide, and takes the next id from
                            // backgroundView.objectId.
                            newObj.maxAmount = 120;
                            newObj.size = backgroundView.treeWidthMed * 3 / 2;
                            newObj.objID=backgroundView.objectId;
                            backgroundView.objectId++;

                            // The spot lies half a frame height ahead of the player, along its
                            // facing, offset from the background's player position.
                            coor = backgroundView.calcNextByAngleNLength(characterView.mainPlayer.playerInfo.rotateDegree, characterView.playerFrameHeight/2 );
                            newObj.x = coor[0] + backgroundView.player_x;
                            newObj.y = coor[1] + backgroundView.player_y;

                            // Placement happens only when isCoordinateContained rejects the spot;
                            // otherwise the warning fades out and the player stays in placing
                            // mode.
                            if (!backgroundView.isCoordinateContained(-1, newObj.x, newObj.y, 0, 0)) {
                                backgroundView.totalObjList.add(newObj);
                                // Ends placing mode and closes any open panel.
                                cancelAllMoves();
                                if(!characterView.mainPlayer.playerInfo.isMoving) {
                                    backgroundView.invalidate();
                                }
                                // Uses up one item from the slot that itemBtnClicked recorded when
                                // placing mode began.
                                characterView.mainPlayer_backpack.consumeItem(characterView.mainPlayer_backpack.placingPosition, 1);
                                updateItemListIcons();
                                updateCraftButtons();
                                // After the lifetime, the campfire leaves both the object list and
                                // the vision list.
                                placingHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        backgroundView.totalObjList.remove(newObj);
                                        backgroundView.visionList.remove(newObj);
                                        if(!characterView.mainPlayer.playerInfo.isMoving) {
                                            backgroundView.invalidate();
                                        }
                                    }
                                }, newObj.maxAmount*1000);//*1000 to convert to milliseconds
                            } else {
                                warningLabel.setAlpha(1f);
                                warningLabel.setText("Invalid position");
                                warningLabel.startAnimation(fadeoutWarning);
                            }
                        }
                    }
                    else if(characterView.mainPlayer.playerInfo.isAttacking == false) {
                        characterView.mainPlayer.playerInfo.isAttacking = true;

                        characterView.mainPlayer.resetHandPostion();
                        characterView.mainPlayer.clockwise = false;
                        characterView.isActionBtnReleased = false;
                        attackCountDown.start();
                        // The first hit lands at once, on the press.
                        getTargetDropItems();
                    }

                    // 0.8 alpha while pressed, 0.1 at rest.
                    actionBtn.setAlpha(0.8f);
                    eventConsumed = true;

                } else if (event_action == MotionEvent.ACTION_UP) {
                    actionBtn.setAlpha(0.1f);
                    characterView.isActionBtnReleased = true;
                }

                return eventConsumed;
            }
        });

        // Status bars brighten while touched and dim on release.
        statuslayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventConsumed = false;
                int event_action = event.getAction();

                if (event_action == MotionEvent.ACTION_DOWN) {
                    statuslayout.setAlpha(1.0f);
                    eventConsumed = true;

                } else if (event_action == MotionEvent.ACTION_UP) {
                    statuslayout.setAlpha(0.7f);
                }
                return eventConsumed;

            }
        });

        // Tapping the world closes the panels and leaves placing mode.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAllMoves();
            }
        });

        // A long press finds the slot by matching the view against itemBtnList up to the backpack
        // size. It unequips the item if it is the held tool or the worn cloth, then removes one of
        // it for types PICKAXE_WOODEN to CHAPKA and ten for the others.
        for(int i=0; i< itemListlayout.getChildCount(); i++){
            if(itemListlayout.getChildAt(i) instanceof ImageButton){

                itemListlayout.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        boolean eventConsumed = false;
                        for(int i = 0; i< characterView.mainPlayer_backpack.itemList.size(); i++){
                            if(v == itemBtnList.get(i)){

                                if(characterView.mainPlayer_backpack.itemList.get(i).itemType == characterView.mainPlayer.playerInfo.tool){
                                    characterView.mainPlayer.changeTool(ObjectTypes.HAND);
                                    if(server != 0) updatePlayerToolToServer();
                                    if(!characterView.mainPlayer.playerInfo.isAttacking && !characterView.mainPlayer.playerInfo.isMoving) {
                                        characterView.invalidate();
                                    }
                                }
                                if(characterView.mainPlayer_backpack.itemList.get(i).itemType == characterView.mainPlayer.playerInfo.cloth){
                                    characterView.mainPlayer.changeCloth(ObjectTypes.EMPTY);
                                    if(server != 0) updatePlayerToolToServer();
                                    if(!characterView.mainPlayer.playerInfo.isAttacking && !characterView.mainPlayer.playerInfo.isMoving) {
                                        characterView.invalidate();
                                    }
                                }
                                int itemType = characterView.mainPlayer_backpack.itemList.get(i).itemType;



                              // Gear goes one at a time, and the tool shown on the back is
                              // recomputed and published.
                              if(itemType>=ObjectTypes.PICKAXE_WOODEN && itemType<=ObjectTypes.CHAPKA) {
                                    characterView.mainPlayer_backpack.consumeItem(i, 1);
                                    characterView.updateMainPlayerToolOnBack();
                                    if(server != 0) updatePlayerToolToServer();
                                }
                                else{
                                    characterView.mainPlayer_backpack.consumeItem(i, 10);
                                }
                                updateItemListIcons();
                                eventConsumed = true;
                                break;

                            }
                        }
                        return eventConsumed;
                    }
                });

            }
        }
    }

    /**
     * Pads the count to three characters with leading spaces: 5 gives "  5", 42 gives " 42" and
     * 100 gives "100"; larger counts are not padded.
     */
    public String getItemLabelText(int n){
        String label;
        if(n< 10)
            label = new String("  " + n);
        else if(n< 100)
            label = new String(" " + n);
        else
            label = new String("" + n);

        return label;
    }

    /**
     * For each of maxSlot slots, an empty slot turns black at half alpha with the empty label, and
     * a filled slot shows its icon and padded count. It reads both view lists by slot index.
     */
    public void updateItemListIcons(){

        for(int i=0; i< characterView.mainPlayer_backpack.maxSlot; i++){
            ImageButton btn = itemBtnList.get(i);
            if(i>= characterView.mainPlayer_backpack.itemList.size()) {
                itemBtnList.get(i).setBackgroundColor(Color.BLACK);
                btn.setAlpha(0.5f);
                itemLabelList.get(i).setText(R.string.btnLabel_empty);
            }
            else{
                Backpack.Item tempItem= characterView.mainPlayer_backpack.itemList.get(i);
                btn.setAlpha(1.0f);
                itemLabelList.get(i).setAlpha(1.0f);
                itemLabelList.get(i).setText( getItemLabelText(tempItem.getAmount()));

                btn.setBackgroundResource(tempItem.getIcon());
            }

        }
    }

    /**
     * For each target under attack, generateDropItems is called with the held tool, and false
     * gives the wrong-tool warning. An empty drop list warns only for types up to DIAMONDMINE.
     * Otherwise each item goes into the backpack, with one warning for each item that does not
     * fit.
     */
    public void getTargetDropItems(){

        ListIterator<GameObject> targetIter = backgroundView.targetObjs.listIterator();
        while(targetIter.hasNext()){
            GameObject target= targetIter.next();
            if ( target !=null) {
                if(target.generateDropItems(characterView.mainPlayer.playerInfo.tool )) {
                    if(target.getDropItems().size() ==0) {
                        if(target.objType <=ObjectTypes.DIAMONDMINE) displayWarningWithString("Resource is empty");
                    }
                    else{
                        ListIterator<Backpack.Item> iter = target.getDropItems().listIterator();
                        while (iter.hasNext()) {
                            Backpack.Item item = iter.next();
                            if (!characterView.mainPlayer_backpack.addItem(item)) { //attempt to add item into backpack
                                displayWarningWithString("Backpack is full");
                            } else {
                                if (craftButtonLayout.getVisibility() == View.VISIBLE)
                                    updateCraftButtons();
                            }
                        }
                        //types 60-62 are moved to a random spot and refilled once emptied
                        if (target.objType >=ObjectTypes.COW && target.objType <= ObjectTypes.WOLF){
                            // The iterator's own remove takes the target out of targetObjs without
                            // breaking the loop.
                            if(target.amount ==0){
                                int coor[] = backgroundView.getRandomCoor();
                                target.x = coor[0];
                                target.y = coor[1];
                                target.amount = target.maxAmount;
                                targetIter.remove();
                            }

                        }
                        else{
                            // Other targets are handed to backgroundView's regen list and their
                            // new amount is published.
                            backgroundView.addTargetToRegenList();
                            updateBackgroundInfoToServer(target);
                        }
                    }

                    updateItemListIcons();
                }
                else {
                    displayWarningWithString("You are using the wrong tool");
                }

            }
        }
    }

    /**
     * Later items move down one slot; only slot i is blanked here, so the caller must redraw the
     * bar afterwards, as itemBtnClicked does.
     */
    public void removeItem(int i){
        characterView.mainPlayer_backpack.itemList.get(i).isImageSet = false;
        characterView.mainPlayer_backpack.itemList.remove(i);
        itemBtnList.get(i).setBackgroundColor(Color.BLACK);
        itemBtnList.get(i).setAlpha(0.5f);
        itemLabelList.get(i).setText(" ");
    }

    /**
     * Finds the slot by view identity. Fruit and raw meat give one hunger unless hunger is 10 or
     * more, and cooked meat gives three unless hunger is exactly 10. Tools and cloth toggle
     * between equipped and off, and a campfire toggles placing mode.
     */
    public void itemBtnClicked(View v){

        for(int i = 0; i< characterView.mainPlayer_backpack.itemList.size(); i++){

            if(v == itemBtnList.get(i)){

                Backpack.Item item = characterView.mainPlayer_backpack.itemList.get(i);
                int id = item.getType();
                if(id==ObjectTypes.FRUIT){
                    if(characterView.getHunger() >=10) {
                        return;
                    }
                    // The amount drops before regainHunger, and an emptied slot is removed right
                    // away.
                    item.changeAmount(-1);
                    if (item.amount==0) {
                        removeItem(i);
                    }

                    characterView.regainHunger(1);
                }
                else if (id==ObjectTypes.MEAT_RAW){
                    if(characterView.getHunger() >=10) {
                        return;
                    }
                    item.changeAmount(-1);
                    if (item.amount==0) {
                        removeItem(i);
                    }

                    characterView.regainHunger(1);
                }
                else if(id==ObjectTypes.MEAT_COOKED){
                    if(characterView.getHunger() ==10) {
                        return;
                    }
                    item.changeAmount(-1);
                    if (item.amount==0) {
                        removeItem(i);
                    }
                    characterView.regainHunger(3);

                }
                else if(id>=ObjectTypes.PICKAXE_WOODEN && id<=ObjectTypes.TRIDENT_DIAMOND){

                    if(characterView.mainPlayer.playerInfo.tool == id){
                        characterView.mainPlayer.changeTool(ObjectTypes.HAND);
                    }else{
                        characterView.mainPlayer.changeTool(id);
                    }
                    if(server != 0) updatePlayerToolToServer();
                    if(!characterView.mainPlayer.playerInfo.isAttacking) {
                        characterView.invalidate();
                    }
                    // Recomputes the attack range so that backgroundView uses the new tool's
                    // reach.
                    backgroundView.charAttackRange = characterView.getMainPlayerAttackRange();
                }
                else if(id>=ObjectTypes.HOOD && id<=ObjectTypes.CHAPKA){
                    if(characterView.mainPlayer.playerInfo.cloth == id){
                        characterView.mainPlayer.changeCloth(ObjectTypes.EMPTY);
                    }
                    else{
                        characterView.mainPlayer.changeCloth(id);
                    }
                    if(server != 0) updatePlayerToolToServer();
                    if(!characterView.mainPlayer.playerInfo.isAttacking) {
                        characterView.invalidate();
                    }

                }
                else if(id==ObjectTypes.CAMPFIRE){
                    if(characterView.isPlacing){
                        characterView.bitmap_placing=null;
                        characterView.isPlacing=false;
                    }
                    else {
                        // Loads the outline drawn under the player while placing; placingPosition
                        // below records the slot to use up on placement.
                        characterView.bitmap_placing = BitmapFactory.decodeResource(getResources(), R.drawable.campfire_placing);
                        characterView.isPlacing = true;
                        characterView.placingItemID=id;
                    }

                    if(!characterView.mainPlayer.playerInfo.isAttacking) {
                        characterView.invalidate();
                    }
                    characterView.mainPlayer_backpack.placingPosition=i;
                }

                updateItemListIcons();
                break;
            }
        }
    }

    public void itemBtnLongPress(){

    }

    /**
     * Hides every control and the panels and closes the activity after 3 s; the timers run until
     * onDestroy cancels them.
     */
    public void gameOver(){

        dayLabel.setText("Your are dead");

        joysticklayout.setVisibility(View.GONE);
        actionBtnlayout.setVisibility(View.GONE);
        statuslayout.setVisibility(View.GONE);
        itemListlayout.setVisibility(View.GONE);
        mapButton.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        craftButtonLayout.setVisibility(View.GONE);

        Handler handler =  new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 3000);
    }

    public void updateDayText(){
        // Skipped once the player is dead, so the death message stays on the label.
        if(!characterView.isDead()){
            dayLabel.setText("Day "+ dayNum);
        }
    }

    public void mapButtonClicked(View v){
        // The map and craft panels are exclusive; opening the map hands it the current object
        // list.
        if(mapLayout.getVisibility() == View.GONE) {
            mapLayout.setVisibility(View.VISIBLE);
            craftButtonLayout.setVisibility(View.GONE);
            mapView.setObjList(backgroundView.totalObjList);
        }
        else{
            mapLayout.setVisibility(View.GONE);
        }

    }

    public void craftButtonClicked(View v){
        // Opening the craft panel closes the map and refreshes the buttons.
        if(craftButtonLayout.getVisibility() == View.GONE) {
            craftButtonLayout.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            updateCraftButtons();
        }
        else{
            craftButtonLayout.setVisibility(View.GONE);

        }
    }

    public void updateCraftButtons(){
        // Works only while the panel is visible. Each of the first count buttons shows a craft
        // candidate's icon and holds its index as a tag; the rest turn transparent. While
        // crafting, every candidate button is disabled and half transparent.
        if(craftButtonLayout.getVisibility() == View.VISIBLE) {
            ArrayList<Backpack.Item> craftItems = characterView.mainPlayer_backpack.getCraftItemCandidate();
            int count = craftItems.size();

            for (int i = 0; i < craftGridLayout.getChildCount(); i++) {
                final Button btn = (Button) craftGridLayout.getChildAt(i);
                btn.setTag("" + i);
                if (i < count) {
                    if (characterView.mainPlayer_backpack.isCrafting) {
                        btn.setEnabled(false);
                        btn.setAlpha(0.5f);
                    } else {
                        btn.setEnabled(true);
                        btn.setAlpha(1f);
                    }

                    btn.setBackgroundResource(craftItems.get(i).getIcon());

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // craftItem returns null when nothing is crafted; otherwise the item
                            // reaches the backpack only after craftTime ms, in craftingFinished.
                            final Backpack.Item item = characterView.mainPlayer_backpack.craftItem(Integer.valueOf(v.getTag().toString()));
                            if (item != null) {
                                // If the held tool is no longer in the backpack after crafting,
                                // the player falls back to a bare hand.
                                if(item.itemType > ObjectTypes.HAND && item.itemType<=ObjectTypes.TRIDENT_DIAMOND) {
                                    if (!characterView.mainPlayer_backpack.isItemContained(characterView.mainPlayer.playerInfo.tool)) {
                                        characterView.mainPlayer.changeTool(ObjectTypes.HAND);
                                        if(server != 0) updatePlayerToolToServer();
                                        if(!characterView.mainPlayer.playerInfo.isMoving && !characterView.mainPlayer.playerInfo.isAttacking) {
                                            characterView.invalidate();
                                        }
                                    }
                                }
                                int craftTime = item.getCraftTime();
                                craftingStart(craftTime);
                                craftHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        craftingFinished(item);
                                    }
                                }, craftTime);
                            }
                        }
                    });
                } else {
                    btn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Closes the map, craft and reward panels and leaves placing mode; bitmap_placing is left as
     * it is.
     */
    public void cancelAllMoves(){
        if(mapLayout.getVisibility()==View.VISIBLE) mapLayout.setVisibility(View.GONE);
        if(craftButtonLayout.getVisibility()==View.VISIBLE) craftButtonLayout.setVisibility(View.GONE);
        if(rewardVideoLayout.getVisibility() == View.VISIBLE) rewardVideoLayout.setVisibility(View.GONE);
        if(characterView.isPlacing){
            characterView.isPlacing=false;
            characterView.invalidate();
        }
    }

    /**
     * Resets alpha and restarts the fade, so a new message cuts off the one before it.
     */
    public void displayWarningWithString(String message){
        warningLabel.setAlpha(1f);
        warningLabel.setText(message);
        warningLabel.startAnimation(fadeoutWarning);
    }

    /**
     * isCrafting is set before updateCraftButtons, so the buttons redraw as disabled.
     */
    public void craftingStart(int duration){
        craftButton.setAlpha(0.5f);
        craftCoolDownBar.setVisibility(View.VISIBLE);
        progressBarAnimation.setDuration(duration);
        craftCoolDownBar.startAnimation(progressBarAnimation);
        characterView.mainPlayer_backpack.isCrafting=true;
        updateItemListIcons();
        updateCraftButtons();
    }

    /**
     * Adds the item and turns crafting off before the refresh, so the buttons come back enabled; a
     * new sword also changes the tool on the back.
     */
    public void craftingFinished(Backpack.Item item ){
        characterView.mainPlayer_backpack.addItem(item);
        characterView.mainPlayer_backpack.isCrafting=false;
        updateCraftButtons();
        updateItemListIcons();

        craftButton.setAlpha(1f);
        craftCoolDownBar.setVisibility(View.GONE);

        if(item.itemType>=ObjectTypes.SWORD_WOODEN && item.itemType<=ObjectTypes.SWORD_DIAMOND) {
            characterView.updateMainPlayerToolOnBack();
            if(server != 0) updatePlayerToolToServer();
        }
    }
    public void updatePlayerCount(int addAmount){
        System.out.println("playerInServer: " + playerInServer + "  addAmount: "+ addAmount);
        // A relative change applied on the server, whatever count it holds at the time.
        serverDatabase.child("playerCount").setValue(ServerValue.increment(addAmount));
    }

    /** Adds a lasting listener, which onDestroy removes again. */
    void addServerListener(DatabaseReference reference, ValueEventListener listener){
        // addValueEventListener delivers the current value at once and then each later change.
        reference.addValueEventListener(listener);
        serverListeners.add(new Pair<>(reference, listener));
    }
    public void getPlayerInServer(){
        // Keeps playerInServer equal to the server's count.
        addServerListener(serverDatabase.child("playerCount"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                playerInServer = dataSnapshot.getValue(Integer.class);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void pushBackgroundDataToServer(){ //writes the resource layout to server1
        DatabaseReference serverRefenrence = FirebaseDatabase.getInstance().getReference().child("server1");
        DatabaseReference resourceAmounts = serverRefenrence.child("resourceAmount");
        DatabaseReference resourceList = serverRefenrence.child("resourceList");
        // Writes each object of a type from TREE to BUSH under its objID: type, level and position
        // to resourceList, and the current amount to resourceAmount. It always writes to server1,
        // whatever server is set.
        for(GameObject gameObject : backgroundView.totalObjList) {
            if(gameObject.objType>= ObjectTypes.TREE && gameObject.objType <=ObjectTypes.BUSH){
                String objectIdKey = Integer.toString(gameObject.objID);
                resourceList.child(objectIdKey).setValue(new Resource(
                        gameObject.objType,
                        gameObject.level,
                        gameObject.x,
                        gameObject.y));
                resourceAmounts.child(objectIdKey).setValue(gameObject.amount);
            }
       }
    }
    public void updateBackgroundInfoToServer(GameObject target){
        // Publishes only when playing on a server.
        if(server != 0) {
            serverDatabase.child("resourceAmount").child(Integer.toString(target.objID)).setValue(target.amount);
        }
    }

    /**
     * Each regenerating object gains one unit and is published; at or past its maximum it leaves
     * the list. Example: amount 4 of 5 becomes 5 and is removed.
     */
    public void regenResource() {
        ListIterator<GameObject> iter = backgroundView.regenObjs.listIterator();
        while (iter.hasNext()) {
            final GameObject tempObject = iter.next();
            if ( tempObject !=null) {
                int newAmount = tempObject.getAmount()+1;
                tempObject.setAmount(newAmount);
                if (newAmount >= tempObject.getMaxAmount()) {
                    iter.remove();
                }
                updateBackgroundInfoToServer(tempObject);
            }

        }

    }

    public void updatePlayerPositionToServer(){
        PlayerAppearanceInfo info = characterView.mainPlayer.playerInfo;
        final PlayerPosition newPosition= new PlayerPosition(info.x,info.y,info.rotateDegree,info.isAttacking,  info.isMoving);
        // Keyed by characterView.mainPlayerName, where onCreate writes under nickname.
        serverDatabase.child("playerPosition").child(characterView.mainPlayerName).setValue(newPosition);
    }

    public void updatePlayerToolToServer(){
        PlayerAppearanceInfo info = characterView.mainPlayer.playerInfo;
        PlayerTool tool = new PlayerTool(info.tool, info.toolOnBack, info.cloth);
        serverDatabase.child("playerTool").child(characterView.mainPlayerName).setValue(tool);
    }

    public void resetBackgroundFromServerData(){
        // A single read of resourceList. Each child key is taken as an index into totalObjList,
        // and a lasting amount listener is added by objID that writes into that same index.
        serverDatabase.child("resourceList").addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot child: dataSnapshot.getChildren()) {
                    int resourceId = Integer.parseInt(child.getKey());
                    Resource res = child.getValue(Resource.class); //set up the postion of the resource object

                    GameObject gameObject = backgroundView.totalObjList.get(resourceId);
                    gameObject.objType=res.type;
                    gameObject.level=res.level;
                    gameObject.x=res.x;
                    gameObject.y=res.y;

                    addServerListener(serverDatabase.child("resourceAmount").child(Integer.toString(gameObject.objID)), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            backgroundView.totalObjList.get(resourceId).amount = dataSnapshot.getValue(Integer.class);
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
                 }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    public void resetBackgroundFromJsonFile(){
        String json = null;
        try {
            // Reads the whole raw resource, with available() used as its size.
            InputStream is = getResources().openRawResource(R.raw.server1_backgroundinfo);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Without the file, the process ends, since the world cannot be built.
        if (json == null) {
            System.out.println("Unable to read json file");
            System.exit(1);
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray resourceList = obj.getJSONArray("resourceList");
            int id = 90;//resources from the file fill the object list starting at index 90
            for (int i = 0; i < resourceList.length(); i++) {
                JSONObject resourceObj = resourceList.getJSONObject(i);
                GameObject obj2 = backgroundView.totalObjList.get(id);
                obj2.objType = resourceObj.getInt("type");
                obj2.level = resourceObj.getInt("level");
                obj2.x = resourceObj.getInt("x");
                obj2.y = resourceObj.getInt("y");
                // The callback indexes totalObjList by the objID key, so it relies on each objID
                // equalling its list index; the third entry sits at index 92.
                addServerListener(serverDatabase.child("resourceAmount").child(Integer.toString(obj2.objID)), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        backgroundView.totalObjList.get(Integer.parseInt(dataSnapshot.getKey())).amount = dataSnapshot.getValue(Integer.class);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
                id++;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centre minus touch, then atan2 plus 90. A touch straight above gives 180, to the right 270,
     * below 0 and to the left 90, so results fall in (-90, 270].
     */
    class calculateDegreeRunnable implements Runnable {
        @Override
        public void run() {
            deltaX = (x_joysk_base_center + radius_joysk_ball) - joyball_X;
            deltaY = (y_joysk_base_center + radius_joysk_ball) - joyball_Y;
            angle = Math.toDegrees(Math.atan2(deltaY, deltaX)) +90;

        }
    }
    /**
     * The first run records the ball's resting corner. Each run centres the ball on the touch,
     * without a limit, and turns the player to the new angle.
     */
    class WalkingAnimateStartRunnable implements Runnable {
        @Override
        public void run() {
            joysticklayout.setAlpha(0.8f);


            if (!isCenterSet) {
                x_joysk_base_center = (int) joystickBall.getX();
                y_joysk_base_center = (int) joystickBall.getY();
                isCenterSet = true;
            }
            joystickBall.setX(joyball_X - radius_joysk_ball);
            joystickBall.setY(joyball_Y - radius_joysk_ball);
            calDegreeRun.run();
            characterView.mainPlayer.playerInfo.setIsWalking(true);
            characterView.mainPlayer.playerInfo.setRotateDegree((float) angle);

        }
    }

    /**
     * Dims the joystick and puts the ball back on its resting corner.
     */
    class WalkingAnimateStopRunnable implements Runnable {
        @Override
        public void run() {
            joysticklayout.setAlpha(0.1f);
            joystickBall.setX(x_joysk_base_center);
            joystickBall.setY(y_joysk_base_center);
            characterView.mainPlayer.playerInfo.setIsWalking(false);
        }
    }


    /**
     * One movement step from angle and move speed. An axis step is zeroed if it would leave half a
     * frame from the edge up to the map maximum: x 60, frame width 100 and a step of -20 gives 40,
     * under 50, so the x step is dropped. Then it sets the attack point, runs collision, handles
     * campfire changes, moves, publishes, redraws, and reposts itself while moving.
     */
    class moveBackground implements Runnable {
        @Override
        public void run() {
            coor = backgroundView.calcNextByAngleNLength(angle,characterView.getMainPlayerMoveSpeed() );
            newX = coor[0];
            newY = coor[1];
            xMove = backgroundView.getxChar() + newX;
            yMove = backgroundView.getyChar() + newY;

            if (xMove< characterView.playerFrameWidth/2 || xMove > mapMaxX) newX = 0;
            if (yMove< characterView.playerFrameHeight/2 || yMove > mapMaxY) newY = 0;


            // The attack point is the player's position plus the attack range along the facing.
            backgroundView.player_attack_position = backgroundView.calcNextByAngleNLength(angle, characterView.getMainPlayerAttackRange());
            backgroundView.player_attack_position[0] += characterView.mainPlayer.playerInfo.x;
            backgroundView.player_attack_position[1] += characterView.mainPlayer.playerInfo.y;

            int newPosition[] = backgroundView.playerNextMoveWithCollision(newX, newY);

            newX= newPosition[0];
            newY= newPosition[1];


            // Acts only when the campfire state changes: it updates the backpack's flag and craft
            // buttons, and starts or cancels warmth regen.
            if(!nearCampfire){
                if(backgroundView.isNearCampfire){
                    nearCampfire=true;
                    characterView.mainPlayer_backpack.isNearCampfire =true;
                    updateCraftButtons();
                    warmthRegenCountDown.start();
                }
            }else if (!backgroundView.isNearCampfire){
                nearCampfire= false;
                characterView.mainPlayer_backpack.isNearCampfire =false;
                updateCraftButtons();
                warmthRegenCountDown.cancel();
            }

            backgroundView.setxChar(backgroundView.getxChar() + newX);
            backgroundView.setyChar(backgroundView.getyChar() + newY);

            characterView.mainPlayer.changePosition(backgroundView.getxChar(), backgroundView.getyChar());

            // The position is published on every step of the loop.
            if(server != 0) {
                updatePlayerPositionToServer();

            }

            backgroundView.invalidate();

            if(mapLayout.getVisibility() == View.VISIBLE) {
                mapView.setCharPos(backgroundView.getxChar(), backgroundView.getyChar());
                mapView.invalidate();
            }
            characterView.invalidate();
            // Reposting keeps the loop going; the day tick's remove-then-post keeps only one
            // instance pending.
            if (characterView.mainPlayer.playerInfo.isMoving) {
                moveHandler.post(this);
            }
        }
    }


    //ads
    public void displayRewardWindow(View view){
        // The text offers 30 diamonds, the amount onRewarded grants.
        rewardVideoLayout.setVisibility(View.VISIBLE);
        TextView text = findViewById(R.id.rewardText);
        text.setText("Day "+ dayNum+" reward:\n" + "Watch a short video for 30 diamonds?");
    }

    public void watchAd(View view){

        // The button stays hidden until the next day that is a multiple of 3. An ad is shown only
        // if one is loaded, and a new load starts either way.
        cancelAllMoves();
        rewardButton.setVisibility(View.GONE);
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
        loadRewardedVideoAd();
    }

    public void skipAd(View view){
        // Declining also hides the button until the next reward day.
        cancelAllMoves();
        rewardButton.setVisibility(View.GONE);
    }

    public void closeAd(View view){
        cancelAllMoves();
    }

    private void loadRewardedVideoAd() {
        // Requests an ad with a default request; the load result only changes what isLoaded
        // reports in watchAd.
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The diamonds enter the backpack; the item bar shows them at its next refresh.
        characterView.mainPlayer_backpack.addItem(new Backpack.Item(ObjectTypes.DIAMOND,30));
    }

    /**
     * The remaining callbacks take no action; a failed load simply leaves nothing for watchAd to
     * show.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
    }
    @Override
    public void onRewardedVideoCompleted() {
    }

}
