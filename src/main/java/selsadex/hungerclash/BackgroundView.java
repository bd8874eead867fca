/*
 * A custom Android View that holds every map object, scatters them across the map, draws the ones
 * near the player, moves the creeps and works out how the player's movement and attack point meet
 * other objects. initBackgroundView fills totalObjList and creepList. setBitmapSize must then run
 * once with a nonzero width to size the objects and load the bitmaps before onDraw can draw them.
 * onDraw rebuilds visionList and the visible window, and playerNextMoveWithCollision and
 * isObjInScreen work from that last-drawn state. Several methods share the tempObject field as a
 * cursor, and setBitmapByType reads it.
 */
package selsadex.hungerclash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.ListIterator;

public class BackgroundView extends View {
	
	/**
	 * Map bounds in world units. They are static, so every instance shares them, and each call to
	 * initBackgroundView overwrites them.
	 */
	private static int mapMaxX, mapMaxY;
	/**
	 * Per-object values used while drawing: left and top are the object's centre in screen pixels,
	 * and halfwidth is half its drawn size.
	 */
	private int screenWidth, screenHeight, top, halfwidth, left;
	/**
	 * The player's world position, which is always drawn at the centre of the screen.
	 */
	public int player_x, player_y;
	int half;
	private Rect rect = new Rect();
	/**
	 * When true, the next onDraw toggles displayAlter on each campfire it draws (the flicker
	 * frame) and then clears this flag.
	 */
	boolean shouldAlter = false;
	
	
	public ArrayList<GameObject> totalObjList;
	
	/**
	 * Objects that were inside the visible window at the last onDraw; collision and target checks
	 * look only at these.
	 */
	public ArrayList<GameObject> visionList;
	public ArrayList<Creep> creepList;   // creep list
	public ArrayList<GameObject> placingList;
	/**
	 * Objects copied in from targetObjs by addTargetToRegenList, with no duplicates.
	 */
	public ArrayList<GameObject> regenObjs;
	/**
	 * Rebuilt on each playerNextMoveWithCollision call with the objects the player's attack point
	 * touches.
	 */
	public ArrayList<GameObject> targetObjs;
	/**
	 * The attack point is in world coordinates and must be set before playerNextMoveWithCollision
	 * runs. targetDir holds the side of the last blocked move (0 below, 1 right, 2 above, 3 left),
	 * and onDraw shakes resources toward that side.
	 */
	public int player_attack_position[], targetDir = 0;
	int charAttackRange = 0;
	/**
	 * How many objects of each type initBackgroundView places.
	 */
	private final int treeAmount = 400, stoneAmount = 150, goldAmount = 18, diamondAmount = 5, bushAmount = 25,
			cowAmount = 30, horseAmount = 15, wolfAmount = 45;
	public boolean isNearCampfire = false;
	/**
	 * Shared loop cursor; isCoordinateContained and updateBitmapSize overwrite it, and
	 * setBitmapByType reads it.
	 */
	GameObject tempObject;
	
	
	/**
	 * Fill paint for the area outside the map borders.
	 */
	Paint p;
	
	int quarter;
	int treeWidthSmall, treeWidthMed, treeWidthLarge, stoneWidthSmall, stoneWidthLarge, stoneWidthMed;
	
	Bitmap treeBitmap, mountBitmap, horseBitmap, wolfBitmap, 
		horseHurtBitmap, wolfHurtBitmap, diamondmindBitmap;
	Bitmap campfireBitmap1, campfireBitmap2;
	Bitmap goldmineBitmap, cowBitmap, cowHurtBitmap, wolfChasingBitmap;
	/**
	 * Indexed by a bush's amount, so the six entries cover amounts 0 to 5, the largest value
	 * getResourceMaxByLevel gives a bush.
	 */
	Bitmap[] bushes = new Bitmap[6];
	Bitmap bm;
	/**
	 * Lets only the first setBitmapSize call with a nonzero width do any work.
	 */
	boolean isSizeSet;
	private int halfScreenWidth;
	private int halfScreenHeight;
	/**
	 * The bounds of the visible window in world coordinates, recomputed in each onDraw.
	 */
	private int widthMin;
	private int widthMax;
	private int lengthMax;
	private int lengthMin;
	private int halfRadius;
	private int shadowSize;
	/**
	 * 0 means no block, 1 means the vertical step is blocked, 2 means the horizontal step is
	 * blocked and 3 means both are blocked.
	 */
	private int firstCollide;
	private int shakeSize;
	/**
	 * Damage wolves dealt during the last updateCreepPosition pass.
	 */
	public int playerDropHP = 0;
	/**
	 * Next id to assign; initBackgroundView increments it once per generated object.
	 */
	int objectId = 0;

	public BackgroundView(Context context) {
		super(context);
		init();
	}

	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Both constructors call this. treeWidthLarge keeps 200 only until setBitmapSize replaces it.
	 */
	private void init(){
		totalObjList = new ArrayList<>();
		visionList = new ArrayList<>();
		placingList = new ArrayList<>();
		regenObjs = new ArrayList<>();
		creepList = new ArrayList<>();
		targetObjs = new ArrayList<>();
		p = new Paint();
		isSizeSet = false;
		treeWidthLarge = 200;
	}
	
	/**
	 * Creeps are placed first, then static resources from BUSH down to type 1. getRandomCoor keeps
	 * each spot clear of earlier non-creep objects and of a box around the player's start. Every
	 * type in the BUSH..1 range must be known to getMaxAmountByType, or the process exits. With
	 * 400 trees, indices 0–132 get level 1, 133–265 level 2 and 266–399 level 3.
	 */
	public void initBackgroundView(int mapX, int mapY, int screenWidth, int screenHeight, int charX, int charY){
		mapMaxX = mapX;
		mapMaxY = mapY;
		this.screenWidth = screenWidth;
		halfScreenWidth = this.screenWidth / 2;
		this.screenHeight = screenHeight;
		halfScreenHeight = this.screenHeight / 2;
		player_x = charX;
		player_y = charY;
		// Colour for the off-map fill.
		p.setColor(0xff0b5345);
		int max, newX, newY, t, i;
		
		for(t=ObjectTypes.COW; t<=ObjectTypes.WOLF; t++){
			max = getMaxAmountByType(t);
			for(i=0; i<max; i++){
				int[] coor = getRandomCoor();
				newX = coor[0];
				newY = coor[1];
				// Indices up to max/3 become level 2 and the rest level 1. For example, 45 wolves
				// give 16 at level 2 (i = 0..15) and 29 at level 1.
				if(i>max/3){
					addCreep(objectId, t, 1, newX, newY);
				}else{
					addCreep(objectId, t, 2, newX, newY);
				}
				objectId++;
			}
		}
		
		for(t=ObjectTypes.BUSH; t>0; t--){
			max = getMaxAmountByType(t);
			for(i=0; i<max; i++){
				int[] coor = getRandomCoor();
				newX = coor[0];
				newY = coor[1];
				if(i<max/3){
					totalObjList.add(new GameObject(objectId, t, 1, getResourceMaxByLevel(t, 1), 0, newX, newY));
				}else if(i<(max*2/3)){
					totalObjList.add(new GameObject(objectId, t, 2, getResourceMaxByLevel(t, 2), 0, newX, newY));
				}else{
					totalObjList.add(new GameObject(objectId, t, 3, getResourceMaxByLevel(t, 3), 0, newX, newY));
				}
				objectId++;
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// fill the area outside the map borders
		if(player_x < (halfScreenWidth+half)){
			canvas.drawRect(0, 0, halfScreenWidth-player_x+quarter, screenHeight, p);
		}
		if(player_y < (halfScreenHeight+quarter)){
			canvas.drawRect(0, 0, screenWidth, halfScreenHeight-player_y+quarter, p);
		}
		if((mapMaxX - player_x) < (screenWidth/2)){
			canvas.drawRect((screenWidth/2)+mapMaxX - player_x+quarter, 0, screenWidth, screenHeight, p);
		}
		if((mapMaxY - player_y) < (screenHeight/2)){
			canvas.drawRect(0, (screenHeight/2)+mapMaxY - player_y+quarter, screenWidth, screenHeight, p);
		}
		
		// Objects in this window are drawn, and isObjInScreen keeps using it until the next frame.
		widthMin = player_x - screenWidth/2;
		widthMax = player_x + screenWidth/2;
		lengthMin = player_y - screenHeight/2;
		lengthMax = player_y + screenHeight/2;
		
		
		ListIterator<GameObject> iter = totalObjList.listIterator();
		
		while(iter.hasNext()){
			tempObject = iter.next();
			// The window is widened by half the object's size, so objects that are only partly on
			// screen are still drawn.
			if(isObjInScreen(tempObject.getX(), tempObject.getY(), tempObject.getSize())){
				if(!visionList.contains(tempObject))
					visionList.add(tempObject);
				
				left = tempObject.getX()-widthMin;
				top = tempObject.getY()-lengthMin;
				halfwidth = tempObject.size/2;
				// A tenth of the half width; for example, size 200 gives a 10-pixel shake.
				shakeSize = halfwidth/10;
				
				if(tempObject.getObjType() == ObjectTypes.CAMPFIRE)
					if(shouldAlter){
						tempObject.displayAlter = !tempObject.displayAlter;
					}
				
				// This must run before the creep override below, because
				// changeCreepBitmapByDisplayAlter replaces bm only when a hurt frame is needed.
				setBitmapByType();
				
				rect.set(left - halfwidth, top - halfwidth,
						left + halfwidth, top + halfwidth);
				
				// Creeps are rotated about their centre by the same angle that
				// calcNextByAngleNLength moves them along, so the sprite faces the way it walks.
				if(tempObject.getObjType() >= ObjectTypes.COW && tempObject.getObjType() <= ObjectTypes.WOLF){
					changeCreepBitmapByDisplayAlter(tempObject.objType, tempObject.displayAlter);
					canvas.save();
					canvas.rotate(((Creep) tempObject).angle, left, top);
					canvas.drawBitmap(bm, null, rect ,null);
					canvas.restore();
				}else if(tempObject.getObjType() <= ObjectTypes.BUSH && tempObject.displayAlter){
					if(targetDir == 0){
						rect.offset(0, shakeSize);
					}else if(targetDir == 1){
						rect.offset(shakeSize, 0);
					}else if(targetDir == 2){
						rect.offset(0, -shakeSize);
					}else{
						rect.offset(-shakeSize, 0);
					}
					canvas.drawBitmap(bm, null, rect ,null);
				}else{
					canvas.drawBitmap(bm, null, rect ,null);
				}
			}else{
				// Objects that leave the window are dropped, so playerNextMoveWithCollision stops
				// testing them.
				if(visionList.contains(tempObject))
					visionList.remove(tempObject);
			}
		}
		
		shouldAlter = false;
	}
	
	/**
	 * Unlike initBackgroundView, this uses the caller's id, leaves objectId as it is and does not
	 * resize the object; sizes are set only by updateBitmapSize inside the first setBitmapSize.
	 */
	public GameObject addResourcesWithData(int Id, int type, int level, int startX, int startY) {
		GameObject go = new GameObject(Id, type, level, getResourceMaxByLevel(type, level), 0, startX, startY);
		totalObjList.add(go);
		return go;
	}
	
	public int getxChar() {
		return player_x;
	}

	public void setxChar(int xChar) {
		this.player_x = xChar;
	}

	public int getyChar() {
		return player_y;
	}
	
	/**
	 * Works in two phases per creep. When readyToMove is set, the creep picks a behaviour and
	 * heading through creepStartAction. Otherwise a moving creep takes one step of moveSpeed and
	 * drops back to STALL. playerDropHP is reset first, so it holds only this pass's damage.
	 */
	public void updateCreepPosition(){
		int newX, newY;
		playerDropHP = 0;
		ListIterator<Creep> iter = creepList.listIterator();
		while(iter.hasNext()){
			Creep c = iter.next();
			if(c.readyToMove){
				// Detection half-extent is twice the creep's size; a wolf bites only within a
				// quarter of that. For size 100, it detects within ±200 and bites within ±50.
				halfRadius = c.size*2;
				if( (player_x > c.getX()-halfRadius && player_x < c.getX()+halfRadius) &&
						(player_y > c.getY()-halfRadius && player_y < c.getY()+halfRadius)){
					if(c.objType == ObjectTypes.WOLF){
						if(c.readyToAttack && (player_x > c.getX()-halfRadius/4 && player_x < c.getX()+halfRadius/4) &&
								(player_y > c.getY()-halfRadius/4) && (player_y < c.getY()+halfRadius/4)){
							playerDropHP += c.getAttackPoint();
							c.readyToAttack = false;
							// readyToAttack stays false until the cooldown runnable that the
							// creep's handler posts has run.
							c.handler.postDelayed(c.attackCoolDown(), c.getAttackCoolDown());
						}
						c.startChasing();
					}else{
						c.startEscaping();
					}
				}else{
					// Chasing and escaping both end through endEscaping once the player is out of
					// range.
					if(c.behavior == Creep.ESCAPING || c.behavior == Creep.CHASING){
						c.endEscaping();
					}
				}
				creepStartAction(c);
			}else{
				if(c.behavior != Creep.STALL){
					int[] nextMove = calcNextByAngleNLength(c.angle, c.moveSpeed);
					newX = nextMove[0] + c.x;
					newY = nextMove[1] + c.y;
					// Passing charX -1 skips the player box, and each obstacle's own size is used
					// as its blocking width.
					if(isCoordinateContained(c.objID, newX, newY, -1, 0)){
						c.setRandomAngle();
						if(c.behavior == Creep.ESCAPING || c.behavior == Creep.CHASING){
							// This makes the next creepStartAction keep the random angle instead
							// of aiming at or away from the player straight away.
							c.escapeInterupted = true;
						}
					}else{
						c.x += nextMove[0];
						c.y += nextMove[1];
					}
					c.readyToMove = false;
					c.behavior = Creep.STALL;
				}
			}
		}
	}

	public void setyChar(int yChar) {
		this.player_y = yChar;
	}
	
	/**
	 * A point counts as blocked if it lies outside the map, or inside the square of ±mapMaxY/60
	 * around (charX, charY) when charX > 0, or inside the box of any object other than a campfire,
	 * creep or the object with this id. Points exactly on the map edge count as inside.
	 */
	public boolean isCoordinateContained(int id, int cor_x, int cor_y, int charX, int charY){
		int halfw = mapMaxY/60, rad=300;
		if((charX > 0) && ((charX+halfw > cor_x && charX-halfw < cor_x) && 
				(charY+halfw > cor_y && charY-halfw < cor_y))){
			return true;
		}
		if(cor_x < 0 || cor_x > mapMaxX || cor_y < 0 || cor_y > mapMaxY)
			return true;
		ListIterator<GameObject> iter = totalObjList.listIterator();
		while(iter.hasNext()){
			tempObject = iter.next();
			if((tempObject.getObjType() != ObjectTypes.CAMPFIRE) && !(tempObject.getObjType() >= ObjectTypes.COW && tempObject.getObjType() <= ObjectTypes.WOLF)){
				if(tempObject.objID != id){
					// When charX is positive (placement), every object blocks a fixed 300-wide box
					// (±150). Otherwise the box is the object's own size.
					if(charX <= 0)
						rad = tempObject.size;
					if((tempObject.getX()+rad/2) > cor_x && (tempObject.getX()-rad/2) < cor_x && (tempObject.getY()+rad/2) > cor_y && (tempObject.getY()-rad/2) < cor_y){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Sizes come from the larger of the two arguments. For example, (150, 120) gives medium 150,
	 * small 120, large 180, stone large 187, half 60 and quarter 30. Bitmaps are scaled to the
	 * largest size of their type and then drawn into each object's smaller rect.
	 */
	public void setBitmapSize(int width, int size){
		if(!isSizeSet){
			if (width != 0){
				treeWidthMed = Math.max(width, size);
				treeWidthSmall = treeWidthMed * 4 / 5;
				
				treeWidthLarge = treeWidthMed * 6 / 5;
				
				stoneWidthLarge = treeWidthMed * 5 / 4;
				stoneWidthMed = treeWidthMed;
				stoneWidthSmall = treeWidthMed * 4 / 5;
				
				isSizeSet = true;
				half = treeWidthSmall / 2;
				quarter = half / 2;
				
				// Object sizes must be set before onDraw, because both the visibility test and the
				// drawn rect depend on them.
				updateBitmapSize();
				
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.tree1);
				treeBitmap = Bitmap.createScaledBitmap(bm, treeWidthLarge, treeWidthLarge, true);
				
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.stone);
				mountBitmap = Bitmap.createScaledBitmap(bm, stoneWidthLarge, stoneWidthLarge, true);
				
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.goldmine);
				goldmineBitmap = Bitmap.createScaledBitmap(bm, stoneWidthLarge, stoneWidthLarge, true);
				
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.diamondmine);
				diamondmindBitmap = Bitmap.createScaledBitmap(bm, stoneWidthLarge, stoneWidthLarge, true);
				
				bushes[0] = BitmapFactory.decodeResource(getResources(), R.drawable.bush);
				bushes[1] = BitmapFactory.decodeResource(getResources(), R.drawable.bush_1);
				bushes[2] = BitmapFactory.decodeResource(getResources(), R.drawable.bush_2);
				bushes[3] = BitmapFactory.decodeResource(getResources(), R.drawable.bush_3);
				bushes[4] = BitmapFactory.decodeResource(getResources(), R.drawable.bush_4);
				bushes[5] = BitmapFactory.decodeResource(getResources(), R.drawable.bush_5);
				for(int i=0; i<bushes.length; i++){
					bushes[i] = Bitmap.createScaledBitmap(bushes[i], treeWidthLarge, treeWidthLarge, true);
				}
				
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.cow);
				cowBitmap = Bitmap.createScaledBitmap(bm, treeWidthMed, treeWidthMed, true);
				
				cowHurtBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cow_hurt), treeWidthMed, treeWidthMed, true);
				horseBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.horse), treeWidthMed, treeWidthMed, true);
				horseHurtBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.horse_hurt), treeWidthMed, treeWidthMed, true);
				wolfBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wolf), treeWidthMed, treeWidthMed, true);
				wolfHurtBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wolf_hurt), treeWidthMed, treeWidthMed, true);
				wolfChasingBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wolf_chasing), treeWidthMed, treeWidthMed, true);
				
				// Campfires are drawn at 1.5 times the medium width, for example 225 when the
				// medium width is 150.
				int bitmapSize = treeWidthMed*3/2;
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.campfire1);
				Bitmap bm_02 = BitmapFactory.decodeResource(getResources(), R.drawable.campfire2);
				campfireBitmap1 = Bitmap.createScaledBitmap(bm, bitmapSize, bitmapSize, true);
				campfireBitmap2 = Bitmap.createScaledBitmap(bm_02, bitmapSize, bitmapSize, true);
			}
		}
	}
	
	/**
	 * Sets each object's size from its type and level. Creeps get 3/5 of the small width at level
	 * 1 and 4/5 at other levels; with a small width of 120, that is 72 and 96. Any type not
	 * listed, such as a campfire, gets 1000.
	 */
	private void updateBitmapSize() {
		ListIterator<GameObject> iter = totalObjList.listIterator();
		while(iter.hasNext()){
			tempObject = iter.next();
			int s;
			int lvl = tempObject.getLevel();
			switch(tempObject.getObjType()){
			case ObjectTypes.TREE:{
				if(lvl == 1)
					s = treeWidthSmall;
				else if(lvl == 2)
					s = treeWidthMed;
				else
					s = treeWidthLarge;
				break;
			}
			case ObjectTypes.STONEMINE:
			case ObjectTypes.GOLDMINE:
			case ObjectTypes.DIAMONDMINE:{
				if(lvl == 1)
					s = stoneWidthSmall;
				else if(lvl == 2)
					s = stoneWidthMed;
				else
					s = stoneWidthLarge;
				break;
			}
			case ObjectTypes.BUSH:{
				if(lvl == 1)
					s = treeWidthMed;
				else
					s = treeWidthMed;
				break;
			}
			case ObjectTypes.WOLF:
			case ObjectTypes.HORSE:
			case ObjectTypes.COW:{
				if(lvl == 1)
					s = treeWidthSmall*3/5;
				else
					s = treeWidthSmall*4/5;
				break;
			}
			default:{
				s = 1000;
				break;
			}
			}
			tempObject.setSize(s);
		}
		
	}

	/**
	 * Tests the vertical and horizontal parts of the step separately against visible objects, so
	 * the player can slide along an obstacle. Each object's box is 9/20 of its size each way, and
	 * its bottom edge is pulled up by shadowSize so the player can overlap its lower part. A full
	 * stop (3) happens only when one object blocks the vertical step and a later one blocks the
	 * horizontal step. It also rebuilds targetObjs and isNearCampfire.
	 */
	public int[] playerNextMoveWithCollision(int nextX, int nextY){
		int[] nextMove = new int[2];
		firstCollide = 0;
		isNearCampfire = false;
		targetObjs.clear();
		
		ListIterator<GameObject> iter = visionList.listIterator();
		while(iter.hasNext()){
			tempObject = iter.next();
			halfRadius = tempObject.getSize()*9/20;
			// For example, size 200 gives halfRadius 90, with shadowSize 11, or 18 for a bush.
			shadowSize = halfRadius/8;
			if(tempObject.getObjType() == ObjectTypes.BUSH)
				shadowSize = halfRadius/5;
			if(tempObject.objType == ObjectTypes.CAMPFIRE){
				if((player_x > tempObject.getX()-halfRadius && player_x < tempObject.getX()+halfRadius) &&
						(player_y > tempObject.getY()-halfRadius && player_y < tempObject.getY()+halfRadius)){
						isNearCampfire = true;
				}
			}else if(tempObject.objType >= ObjectTypes.COW && tempObject.objType <= ObjectTypes.WOLF){
				if((player_attack_position[0] > tempObject.getX()-halfRadius && player_attack_position[0] < tempObject.getX()+halfRadius) &&
						(player_attack_position[1] > tempObject.getY()-halfRadius && player_attack_position[1] < tempObject.getY()+halfRadius)){
					if(!targetObjs.contains(tempObject))
						targetObjs.add(tempObject);
				}else{
					if(targetObjs.contains(tempObject))
						targetObjs.remove(tempObject);
				}
			}else{
				if((player_attack_position[0] > tempObject.getX()-halfRadius && player_attack_position[0] < tempObject.getX()+halfRadius) &&
						(player_attack_position[1] > tempObject.getY()-halfRadius && player_attack_position[1] < tempObject.getY()+halfRadius-shadowSize)){
					// No contains check is needed here, because targetObjs was cleared above and
					// visionList holds each object once.
					targetObjs.add(tempObject);
				}
				if((player_x > tempObject.getX()-halfRadius && player_x < tempObject.getX()+halfRadius) &&
						(player_y+nextY > tempObject.getY()-halfRadius && player_y+nextY < tempObject.getY()+halfRadius-shadowSize)){
					if(player_y < tempObject.getY())
						targetDir = 0;
					else
						targetDir = 2;
					if(firstCollide == 0){
						firstCollide = 1;
						continue;
					}else if(firstCollide == 2){
						firstCollide = 3;
					}
				}else if((player_y > tempObject.getY()-halfRadius && player_y < tempObject.getY()+halfRadius-shadowSize) &&
						(player_x+nextX > tempObject.getX()-halfRadius && player_x+nextX < tempObject.getX()+halfRadius)){
					if(player_x < tempObject.getX())
						targetDir = 1;
					else
						targetDir = 3;
					if(firstCollide == 0){
						firstCollide = 2;
						continue;
					}else if(firstCollide == 1){
						firstCollide = 3;
					}
				}
			}
		}
		if(firstCollide == 1){
			nextMove[0] = nextX;
			nextMove[1] = 0;
			return nextMove;
		}else if(firstCollide == 2){
			nextMove[0] = 0;
			nextMove[1] = nextY;
			return nextMove;
		}else if(firstCollide == 3){
			nextMove[0] = 0;
			nextMove[1] = 0;
			return nextMove;
		}else{
			nextMove[0] = nextX;
			nextMove[1] = nextY;
			return nextMove;
		}
	}
	
	/**
	 * Angle 0 points to +y, 90 to -x, 180 to -y and 270 to +x, so in effect dx = -speed·sin(angle)
	 * and dy = speed·cos(angle). For example, angle 90 at speed 10 gives (-10, 0). Each part is
	 * rounded separately.
	 */
	public int[] calcNextByAngleNLength(double angle, float moveSpeed){
		int [] coor = new int[2];
		if(angle<0)
			angle += 360;
		int dx, dy;
		if(angle<90){
			dx = -(int) Math.round( moveSpeed * Math.cos(Math.toRadians((90-angle)) ) );
			dy = (int) Math.round( moveSpeed * Math.sin(Math.toRadians((90-angle)) ) );
		}else if(angle<180){
			dx = - (int)Math.round( moveSpeed * Math.cos(Math.toRadians((angle-90)) ) );
			dy = - (int) Math.round( moveSpeed * Math.sin(Math.toRadians((angle-90)) ) );
		}else if(angle<270){
			dx = (int)Math.round( moveSpeed * Math.cos(Math.toRadians((270-angle)) ) );
			dy = (- (int) Math.round( moveSpeed * Math.sin(Math.toRadians((270-angle)) ) ));
		}else{
			dx = (int) Math.round( moveSpeed * Math.cos(Math.toRadians((angle-270)) ) );
			dy = (int) Math.round( moveSpeed * Math.sin(Math.toRadians((angle-270)) ) );
		}
		coor[0] = dx;
		coor[1] = dy;
		return coor;
	}
	
	/**
	 * Uses the targets from the most recent playerNextMoveWithCollision.
	 */
	public void addTargetToRegenList(){
		for(GameObject tempObj: targetObjs){
			if(!regenObjs.contains(tempObj)){
				regenObjs.add(tempObj);
			}
		}
	}
	
	/**
	 * The creep goes into both lists: totalObjList for drawing and blocking, and creepList for
	 * movement. Its max is 40 at level 1 and 60 at level 2.
	 */
	public void addCreep(int id, int type, int level, int startX, int startY){
		Creep newGo = new Creep();
		newGo.initCreep(id, type, level, getCreepMaxByLevel(level), startX, startY);
		totalObjList.add(newGo);
		creepList.add(newGo);
	}
	
	/**
	 * Only the static resource bitmaps and the bush array are released. isSizeSet stays true, so
	 * setBitmapSize will not load them again.
	 */
	public void nullBitmaps(){
		treeBitmap = null;
		mountBitmap = null;
		goldmineBitmap = null;
		bushes = null;
		diamondmindBitmap = null;
	}
	
	public void nightTime(){
		
	}
	
	public void dayTime(){
		// Multiplying by white keeps each channel and adding 0x22 brightens it. This changes only
		// the paint used for the off-map fill.
		ColorFilter filter = new LightingColorFilter(0xFFFFFFFF , 0x00222222); // lighten
		p.setColorFilter(filter);
	}
	
	private void setBitmapByType(){
		int objType = tempObject.getObjType();
		switch(objType){
		case ObjectTypes.TREE:{
			bm = treeBitmap;
			break;
		}
		case ObjectTypes.STONEMINE:{
			bm = mountBitmap;
			break;
		}
		case ObjectTypes.GOLDMINE:{
			bm = goldmineBitmap;
			break;
		}
		case ObjectTypes.DIAMONDMINE:{
			bm = diamondmindBitmap;
			break;
		}
		case ObjectTypes.BUSH:{
			// A bush's remaining amount picks its frame, so bushes[5] is used at full level-2
			// stock and bushes[0] when it is empty.
			bm = bushes[tempObject.getAmount()];
			break;
		}
		case ObjectTypes.WOLF:{
			if(((Creep) tempObject).isChasing)
				bm = wolfChasingBitmap;
			else
				bm = wolfBitmap;
			break;
		}
		case ObjectTypes.HORSE:{
			bm = horseBitmap;
			break;
		}
		case ObjectTypes.COW:{
			bm = cowBitmap;
			break;
		}
		case ObjectTypes.CAMPFIRE:{
			if(tempObject.displayAlter)
				bm = campfireBitmap2;
			else
				bm = campfireBitmap1;
			break;
		}
		default:{
			bm = null;
			break;
		}
		}
	}
	
	/**
	 * The square is centred on (x, y) and is passed straight to invalidate without any
	 * world-to-screen conversion. For example, (500, 300, 100) invalidates 450,250 to 550,350.
	 */
	public void invalidateAtPos(int x, int y, int size){
		invalidate(x-size/2, y-size/2, size/2+x, size/2+y);
	}
	
	public boolean isObjInScreen(int x, int y, int size){
		// Uses the window from the last onDraw. For example, with widthMin 1000, an object of size
		// 200 counts only when x > 900.
		return ((x>(widthMin-size/2)) && (x<(widthMax+size/2)) && (y>(lengthMin-size/2)) && (y<(lengthMax+size/2))); 
	}
	
	public void creepStartAction(Creep creep){
		// A stalled or moving creep stays still with its angle 30% of the time, stays still with a
		// new angle 10%, moves on the same angle 50% and moves on a new angle 10%.
		if(creep.behavior == Creep.STALL || creep.behavior == Creep.MOVING){
			double behavior = Math.random();
			
			if(behavior < 0.3){
				creep.behavior = Creep.STALL;
			}else if(behavior < 0.4){
				creep.behavior = Creep.STALL;
				creep.setRandomAngle();
			}else if(behavior < 0.9){
				creep.behavior = Creep.MOVING;
			}else {
				creep.setRandomAngle();
				creep.behavior = Creep.MOVING;
			}
		}else if(creep.behavior == Creep.CHASING){
			if(!creep.escapeInterupted){
				// Adding 180 aims at the player. If the player is directly below the creep,
				// atan2(0, negative) is 180, which gives angle 0, and angle 0 steps toward +y.
				int angle = -(int) Math.toDegrees(Math.atan2(creep.x - getxChar(), creep.y - getyChar())) + 180;
				creep.angle = angle;
			}else{
				creep.escapeInterupted = false;
			}
		}else if(creep.behavior == Creep.ESCAPING){
			if(!creep.escapeInterupted){
				// Without the 180, the angle points away from the player. The same example gives
				// -180, and calcNextByAngleNLength turns that into 180, a step toward -y.
				int angle = -(int) Math.toDegrees(Math.atan2(creep.x - getxChar(), creep.y - getyChar()));
				creep.angle = angle;
			}else{
				creep.escapeInterupted = false;
			}
		}
		creep.readyToMove = false;
	}
	
	/**
	 * Uses rejection sampling with no retry limit, so it returns only once a free point is found.
	 * Both coordinates stay below their max minus mapMaxY/120; for example, a mapMaxY of 6000
	 * gives an offset of 50.
	 */
	public int[] getRandomCoor(){
		int offset = mapMaxY/120;
		int[] coors = new int[2];
		coors[0] = (int) (Math.random()*(mapMaxX-offset));
		coors[1] = (int) (Math.random()*(mapMaxY-offset));
		while(isCoordinateContained(-1, coors[0], coors[1], player_x, player_y)){
			coors[0] = (int) (Math.random()*(mapMaxX-offset));
			coors[1] = (int) (Math.random()*(mapMaxY-offset));
		}
		return coors;
	}
	
	/**
	 * Swaps in the hurt frame only when displayAlter is set; otherwise the bitmap from
	 * setBitmapByType stays.
	 */
	private void changeCreepBitmapByDisplayAlter(int objType, boolean displayAlter) {
		switch(objType){
		case ObjectTypes.COW:{
			if(displayAlter)
				bm = cowHurtBitmap;
			break;
		}
		case ObjectTypes.HORSE:{
			if(displayAlter)
				bm = horseHurtBitmap;
			break;
		}
		case ObjectTypes.WOLF:{
			if(displayAlter)
				bm = wolfHurtBitmap;
			break;
		}
		}
	}
	
	private int getMaxAmountByType(int type){
		int max = 0;
		switch(type){
		case ObjectTypes.TREE:{
			max = treeAmount;
			break;
		}
		case ObjectTypes.STONEMINE:{
			max = stoneAmount;
			break;
		}
		case ObjectTypes.GOLDMINE:{
			max = goldAmount;
			break;
		}
		case ObjectTypes.DIAMONDMINE:{
			max = diamondAmount;
			break;
		}
		case ObjectTypes.BUSH:{
			max = bushAmount;
			break;
		}
		case ObjectTypes.COW:{
			max = cowAmount;
			break;
		}
		case ObjectTypes.HORSE:{
			max = horseAmount;
			break;
		}
		case ObjectTypes.WOLF:{
			max = wolfAmount;
			break;
		}
		// An unknown type prints a message and ends the whole process through System.exit.
		default:{
			System.out.println("error with maximum object amount.");
			System.exit(0);
		}
		}
		return max;
	}
	
	/**
	 * Types below BUSH hold 10, 15 or 20 at levels 1 to 3. A bush holds 3 at level 1 and 5
	 * otherwise, and any other type holds 0.
	 */
	private int getResourceMaxByLevel(int type, int level){
		if(type < ObjectTypes.BUSH){
			return (level*5)+5;
		}else if(type == ObjectTypes.BUSH){
			if(level == 1)
				return 3;
			return 5;
		}else
			return 0;
	}
	
	private int getCreepMaxByLevel(int level){
		return (level*20)+20;
	}

}
