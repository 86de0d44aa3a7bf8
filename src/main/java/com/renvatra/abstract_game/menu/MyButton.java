/*
 * Builds a tappable button as a stack of images and text inside a FrameLayout that Movable
 * positions. The frame shows a tinted background, an optional decor layer, an optional centred
 * icon and optional text, added in that order so later layers draw on top. Its touch listener
 * tints the background while the finger is down inside the button. On release inside, it calls
 * performClick, which runs the subclass's click() and reports any throwable to analytics instead
 * of throwing it.
 */
package com.renvatra.abstract_game.menu;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.util.UtilMetods;

public abstract class MyButton extends  Movable {
    public ImageView fon;
    public FrameLayout buttonFrame;
    public ReliefAndShadowTextView reliefAndShadowTextView;
    public int buttonColor;
    int buttonResId;
    /**
     * Reused on every bounds check, so no Rect is allocated per touch event.
     */
    Rect outRect =new Rect();

    public abstract void click();

    private boolean inViewInBounds(View view, int x, int y){

        // The drawing rect is in the view's own coordinates, matching event.getX and event.getY.
        view.getDrawingRect(outRect);

        return outRect.contains(x,y);

    }

    public MyButton(Position position, int fonResId, int decorResId, String text, Integer imageId,int textColor,
                    Activity activity,final int buttonsColor,final int buttonPressedColor) {
        // The default icon padding is a quarter of the button size on each side.
        this(position, fonResId, decorResId, text, imageId, textColor, activity, buttonsColor, buttonPressedColor,0.25f);}


    public MyButton(Position position, int fonResId, int decorResId, String text, Integer imageId,int textColor,
                    Activity activity,final int buttonsColor,final int buttonPressedColor, float imgPaddings){
        super(new FrameLayout(activity));
        buttonResId=fonResId;

        // The button has one fixed position, and setPosition places it there at once.
        positions=new Position[1];
        positions[0]=position;
        buttonFrame=controlledView;
        this.setPosition(position);

        fon=new ImageView(activity);
        fon.setImageBitmap(UtilMetods.getBitmap(activity, fonResId,position.w,position.h,0));
        // MULTIPLY tints the background by the colour; the same colour is restored after each
        // press.
        fon.setColorFilter(buttonsColor, PorterDuff.Mode.MULTIPLY);
        buttonColor=buttonsColor;

        this.buttonFrame.addView(fon);

        // A decorResId of 0 means there is no decor layer.
        if (decorResId!=0){
            ImageView decorImage = new ImageView(activity);
            decorImage.setImageBitmap(UtilMetods.getBitmap(activity,decorResId,position.w,position.h,0));
            this.buttonFrame.addView(decorImage);
        }


        if( imageId!=null){
            ImageView choiceImage=new ImageView(activity);
            // With 0.25 on a 120 px button, 30 px of padding per side leaves 60 px, the same size
            // as the half-size bitmap.
            choiceImage.setPadding((int)(position.w*imgPaddings)
                    ,(int)(position.h*imgPaddings),(int)(position.w*imgPaddings),(int)(position.h*imgPaddings));
            choiceImage.setImageBitmap(UtilMetods.getBitmap(activity,imageId,position.w/2,position.h/2,0));
            this.buttonFrame.addView(choiceImage);
        }

        if (text!=null){
            this.reliefAndShadowTextView = new ReliefAndShadowTextView(activity);
            reliefAndShadowTextView.setTextColor(textColor);
            reliefAndShadowTextView.setText(text);
            reliefAndShadowTextView.setGravity(Gravity.CENTER);
            reliefAndShadowTextView.setPadding(position.w/10,position.h/10,
                    position.w/10,position.h/10);
            this.buttonFrame.addView(reliefAndShadowTextView);
        }

        this.buttonFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_CANCEL:{
                        fon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                    case MotionEvent.ACTION_MOVE:{

                        // Sliding off the button drops the pressed tint, and sliding back restores
                        // it.
                        if (inViewInBounds(v,(int)event.getX(),(int)event.getY())){fon.setColorFilter(buttonPressedColor, PorterDuff.Mode.MULTIPLY);
                        } else { fon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);}
                    }
                    break;

                    case MotionEvent.ACTION_UP:{
                        fon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
                        if (inViewInBounds(v,(int)event.getX(),(int)event.getY())){v.performClick();}
                    }
                    break;

                    case MotionEvent.ACTION_DOWN:{
                        fon.setColorFilter(buttonPressedColor, PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                }
                // Every event is consumed, so clicks reach onClick only through performClick on a
                // release inside the button.
                return true;
            }
        });
        this.buttonFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A throwable from click() is sent to analytics instead of crashing the app.
                try {
                    click();

                } catch (Throwable e) {
                    ActivityAbstract.getMyAnalitics().sendError(e);
                }
            }
        });

    }





};
