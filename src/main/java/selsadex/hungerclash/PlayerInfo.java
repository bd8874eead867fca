/*
 * Screen animation state for one character, wrapping its PlayerAppearanceInfo. Each frame,
 * updateFrame turns the world position into screen coordinates around a camera center and
 * recomputes the body frame, the hand range, the rest positions and the swing speed;
 * updateHandAnimation then moves the hands for attacking, walking or standing. updateFrame must
 * run first, because the animations read the bounds and speed it sets. Hand coordinates carry over
 * between frames and are shifted with the body, so the animations only change them step by step.
 */
package selsadex.hungerclash;

import android.graphics.Rect;

/**
 * PlayerInfo class mainly deals with appearance of the character for display use and animate it when
 * certain actions are done.
 */

public class PlayerInfo{
    PlayerAppearanceInfo playerInfo=new PlayerAppearanceInfo();
    public int handMinY,handMaxY, xOnScreen, yOnScreen,
            handY_rest,leftHandX,leftHandX_rest,rightHandX,rightHandX_rest;
    public int leftHandY, rightHandY, animationSpeed;
    public float toolRotateDegree;

    public Rect bodyFrame=new Rect();
    /**
     * Swing direction; in the walking animation it flips each time the left hand reaches an end of
     * its range.
     */
    public boolean clockwise=false;//hand motion control variable.
    /**
     * Selects which hand moves in the bare-hand attack: true moves the right hand forward, false
     * the left.
     */
    public boolean switchHand=false;


    public void initPlayer()
    {
    }

    //walking animation of arm
    public void walkingAnimate_hand()
    {
        //initialize hand position first
        leftHandX=leftHandX_rest;
        rightHandX=rightHandX_rest;

        //initialize tool rotate degree.
        if(playerInfo.tool < ObjectTypes.SWORD_WOODEN )
        {
            toolRotateDegree=CharacterView.defaultToolAngle;
        }
        else     //tools of sword, pickaxe and spear
        {
            toolRotateDegree=CharacterView.defaultWeaponDegree;
        }

        // Reversing at or past either bound keeps the swing within the range set by updateFrame,
        // and the two hands always move opposite ways.
        if(leftHandY >= handMaxY || leftHandY <= handMinY)
        {
            clockwise=!clockwise;
        }

        if(clockwise)
        {
            rightHandY+=animationSpeed;
            leftHandY-=animationSpeed;
        }
        else
        {
            rightHandY-=animationSpeed;
            leftHandY+=animationSpeed;
        }

    }
    //resetHandPostion. don't use the rest directly.
    public void resetHandPostion(){
        leftHandY=handY_rest;
        rightHandY=handY_rest;
        leftHandX=leftHandX_rest;
        rightHandX=rightHandX_rest;

        if(playerInfo.tool< ObjectTypes.SWORD_WOODEN)
        {
            toolRotateDegree=CharacterView.defaultToolAngle;
        }
        else //tools of sword, pickaxe and spear
        {
            toolRotateDegree=CharacterView.defaultWeaponDegree;
        }
    }

    public void attackAnimate_hand(){
        // Example: hand_size 100 moves the forward hand 4 px on each axis per call and the other
        // hand 2 px; integer division makes any hand_size below 25 give no motion.
        int hand_size= CharacterView.hand_size;

        if(switchHand)
        {
            if(clockwise)
            {
                leftHandY+=hand_size/50;
                rightHandY-=hand_size/25;
                rightHandX-=hand_size/25;
            }
            else
            {
                leftHandY-=hand_size/50;
                rightHandY+=hand_size/25;
                rightHandX+=hand_size/25;
            }

        }
        else
        {
            if(clockwise)
            {
                rightHandY+=hand_size/50;
                leftHandY-=hand_size/25;
                leftHandX+=hand_size/25;
            }
            else
            {
                rightHandY-=hand_size/50;
                leftHandY+=hand_size/25;
                leftHandX-=hand_size/25;
            }
        }


    }

    private void attackAnimate_tool()
    {
        // Same hand motion as the right-hand punch, plus a turn of 2 degrees per call so the held
        // tool swings.
        int hand_size=CharacterView.hand_size;

        if(clockwise)
        {
            leftHandY+=hand_size/50;
            rightHandY-=hand_size/25;
            rightHandX -= hand_size / 25;
            toolRotateDegree+=2;
        }
        else
        {
            leftHandY-=hand_size/50;
            rightHandY+=hand_size/25;
            rightHandX += hand_size / 25;
            toolRotateDegree-=2;
        }
    }

    public void updateFrame(int centerX, int centerY)
    {
        int hand_size=CharacterView.hand_size;
        int oldX = xOnScreen, oldY = yOnScreen;
        // Example: screenWidth 1080, centerX 2000 and world x 2100 give 2100 - (2000 - 540) = 640.
        xOnScreen = playerInfo.x - (centerX - Game_Activity.screenWidth /2);
        yOnScreen = playerInfo.y - (centerY - Game_Activity.screenHeight /2);
        // The hands keep their place on the body when the body moves on the screen.
        leftHandX += xOnScreen - oldX;
        rightHandX += xOnScreen - oldX;
        leftHandY += yOnScreen - oldY;
        rightHandY += yOnScreen - oldY;

        int frameWidth = CharacterView.playerFrameWidth;

        // The body is frameWidth*5/13 wide and frameWidth*12/35 high, centered on the screen
        // position; the integer steps run left to right, so frameWidth 260 gives a half-width of
        // 1300/13/2 = 50.
        bodyFrame.set(xOnScreen-frameWidth*5/13/2, yOnScreen-frameWidth*12/35/2
                ,xOnScreen+frameWidth*5/13/2,yOnScreen+frameWidth*12/35/2);


        handMaxY=yOnScreen;
        // The hands swing over frameWidth/12 pixels above the body center, and the rest height is
        // the middle of that range.
        handMinY=handMaxY-frameWidth/12;
        handY_rest=(handMaxY+handMinY)/2;
        leftHandX_rest = xOnScreen+(frameWidth*5/13)/2-hand_size/4;
        rightHandX_rest = xOnScreen-(frameWidth*5/13)/2+hand_size/4;
        // Example: a 30 px range at moveSpeed 4 gives 30 / 18.0 = 1.67, which is cut to 1 px per
        // frame, so a smaller range or slower speed can give 0 and no swing.
        animationSpeed =(int)((handMaxY-handMinY)/(72/playerInfo.moveSpeed));  //Animation should be synced with the moving speed.

    }

    //update the hand and tool animation depending on status.
    public void updateHandAnimation()
    {
        // Attacking is checked before moving, so an attack replaces the walking swing.
        if(playerInfo.isAttacking)
        {
            if(playerInfo.tool==ObjectTypes.HAND)
                attackAnimate_hand();
            else
                attackAnimate_tool();
        }
        else
        {
            if(playerInfo.isMoving)
            {
                walkingAnimate_hand();
            }
            else
            {
                resetHandPostion();
            }
        }

    }


    //use this function when changing tool is needed.
    public void changeTool(int _tool)
    {
        // Only the stored code changes; the tool angle follows on the next animation step.
        playerInfo.tool=_tool;
    }

    public void changeCloth(int _cloth)
    {
        playerInfo.cloth=_cloth;
    }

    public void changePosition(int _x, int _y)
    {
        playerInfo.x=_x;
        playerInfo.y=_y;
    }






}
