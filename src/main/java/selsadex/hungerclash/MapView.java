/*
 * Minimap view that draws the shown world objects and the character, scaling world coordinates in
 * the range 0..maxX and 0..maxY to the canvas size. Callers must call setMapConfig and setObjList
 * before the first draw. On that first onDraw, every object whose type code is between TREE and
 * BUSH is painted once into a cached bitmap as a filled circle with a dark gray outline. Each
 * later draw only copies that bitmap and draws a red dot with a square around the position from
 * setCharPos. setCharPos does not redraw on its own, so the view must be invalidated to show a new
 * position.
 */
package selsadex.hungerclash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Displays the map view. The resources are drawn once onto a bitmap, which is then drawn here
 * together with the character position.
 */


public class MapView extends View {
    /**
     * charX and charY are the character's world position, width and height are the canvas size
     * from the latest draw, and maxX and maxY are the world extent used as divisors.
     */
    private int charX, charY, width, height, charWidth,maxX,maxY;
    private float mapX, mapY;

    GameObject temp;
    Paint paint;
    /**
     * Stays null until the first onDraw and is never reset afterwards, so later changes to the
     * object list or the canvas size do not reach the drawn background.
     */
    Bitmap bitmap_background=null;

    //Construction of new MapView object.
    public MapView(Context context) {
        super(context);
        initView();
    }

    public MapView(Context context,AttributeSet attst)
    {
        super(context,attst);
        initView();
    }
    //Drawing mode set up.
    private void initView()
    {
        paint=new Paint();
    }

    /**
     * Held by reference and read only while the background bitmap is built.
     */
    private ArrayList<GameObject> totalList;

    //parameters of MapView
    public void setMapConfig(int X, int Y, int charW)
    {
        // maxX and maxY must be nonzero before drawing, because every world-to-screen conversion
        // divides by them.
        maxX = X;
        maxY = Y;
        charWidth = charW;
    }

    //retrieve total object info.
    public void setObjList(ArrayList<GameObject> gameObjectList)
    {
        totalList = gameObjectList;
    }

    //character position info.
    public void setCharPos(int x, int y)
    {
        this.charX = x;
        this.charY = y;
    }

    //canvas drawing mode.
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        height = canvas.getHeight();
        width = canvas.getWidth();

        // Averaging both axes gives one scale for circle sizes, so a circle stays round when the
        // world and the canvas have different aspect ratios.
        int maxAvg = (maxX + maxY)/2;

        int canvasAvg = (height+width)/2;

        if(bitmap_background == null) {

            // The bitmap has the same size as the canvas, so it is copied at 0,0 with no scaling.
            bitmap_background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

            Canvas newCanvas = new Canvas(bitmap_background);

            ListIterator<GameObject> iter = totalList.listIterator();


            while (iter.hasNext()) {
                temp = iter.next();

                // Only type codes 1 to 5 (trees, mines and bushes) go onto the background.
                if ((temp.getObjType() >= ObjectTypes.TREE && temp.getObjType() <= ObjectTypes.BUSH) ) {
                    switch (temp.getObjType()) {
                        case ObjectTypes.TREE:
                            paint.setColor(Color.GREEN);
                            break;
                        case ObjectTypes.STONEMINE:
                            paint.setColor(Color.GRAY);
                            break;
                        case ObjectTypes.GOLDMINE:
                            paint.setColor(Color.YELLOW);
                            break;
                        case ObjectTypes.DIAMONDMINE:
                            paint.setColor(Color.BLUE);
                            break;
                        case ObjectTypes.BUSH:
                            paint.setColor(Color.MAGENTA);
                            break;
                        case ObjectTypes.COW:
                            paint.setColor(Color.WHITE);
                            break;
                        case ObjectTypes.HORSE:
                            paint.setColor(Color.CYAN);
                            break;
                    }
                    paint.setStyle(Paint.Style.FILL);

                    // Example: size 40, maxAvg 1000 and canvasAvg 500 give 40/1000*500*3/2 = 30,
                    // and the circle is drawn with radius 15. The float cast makes every step a
                    // float division.
                    float newRadius = (float) temp.getSize() / maxAvg * canvasAvg*3/2;
                    float newX = (float) temp.getX() / maxX * width;
                    float newY = (float) temp.getY() / maxY * height;

                    // The same circle is drawn twice, first filled and then stroked, which gives
                    // it an outline.
                    newCanvas.drawCircle(newX, newY, newRadius / 2, paint);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.DKGRAY);
                    paint.setStrokeWidth(2);
                    newCanvas.drawCircle(newX, newY, newRadius / 2, paint);

                }

            }


        }

        canvas.drawBitmap(bitmap_background,0,0,null);

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // Example: charX 250, maxX 1000 and width 800 give mapX 200.
        mapX = (float) charX/maxX * width;
        mapY = (float) charY/maxY * height;

        // Example: charWidth 20, maxX 1000 and canvasAvg 500 give a 10 px dot inside a square 40
        // px wide with a 2 px stroke.
        mapRadius=(float)charWidth/maxX*canvasAvg;


        canvas.drawCircle(mapX,mapY,mapRadius,paint);

        paint.setStrokeWidth(mapRadius/5);

        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(mapX-mapRadius*2,mapY-mapRadius*2,mapX+mapRadius*2,mapY+mapRadius*2,paint);

    }




    /**
     * Radius of the character dot from the last draw; it also sets the square's size and stroke
     * width.
     */
    private float mapRadius;

}
