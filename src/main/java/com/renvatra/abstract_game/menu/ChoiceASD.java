/*
 * Builds a fixed-size panel holding a vertical scroll list; each inner Select adds one
 * horizontally scrolling row of square image choices. Tapping an image highlights it, saves its
 * index in Storage under the row's key, and copies it into the caller's one-element array. It then
 * calls selectClick, which subclasses can override to react.
 */
package com.renvatra.abstract_game.menu;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.abstract_game.util.UtilMetods;

/**
 * Прокручиваемая панель с рядами картинок для выбора, выбор сохраняется в Storage.
 */

public class ChoiceASD {
    ActivityAbstract activityAbstract;
    public LinearLayout linearLayout;
    public FrameLayout choiceFrame;
    int selectSize;
    public int w;
    public int h;


    public ChoiceASD(ActivityAbstract activityAbstract, int w, int h) {
        this.activityAbstract=activityAbstract;
        this.w=w;
        this.h=h;
        // Images and rows are a seventh of the panel width on each side; for example, w=700 gives
        // 100 px.
        selectSize=w/7;
        choiceFrame=new FrameLayout(activityAbstract);
        ViewGroup.LayoutParams fl=new ViewGroup.LayoutParams(w,h);
        choiceFrame.setLayoutParams(fl);
        // Must run after choiceFrame exists, since the scroll view is added to it; linearLayout
        // must exist before any Select is built.
        createLL(w, h);
    }

    private void createLL(int w,int h){
        ScrollView scroll = new ScrollView(activityAbstract);
        choiceFrame.addView(scroll,w,h);
        linearLayout= new LinearLayout(activityAbstract);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        scroll.addView(linearLayout);
    }




    /**
     * Ряд картинок из drawable-ресурсов; нажатие выбирает картинку, сохраняет её номер
     * в настройках под ключом name и пишет его в target[0].
     */
    public class Select {

        public LinearLayout line;
        int [] target;
        String name;



        public Select (int[]images, final int[] target, String name){
        this.target=target;
        this.name=name;
            HorizontalScrollView rowScroll= new HorizontalScrollView(activityAbstract);

            line=new LinearLayout(activityAbstract);
            line.setOrientation(LinearLayout.HORIZONTAL);
            rowScroll.addView(line);


            // The row is as wide as the panel and one image tall.
            linearLayout.addView(rowScroll,w,selectSize);
            // choiceImages is filled here so that setSelected can loop over every image of the
            // row.
            choiceImages=new ImageView[images.length];
            for(int i=0;i<images.length;i++){
                // A fixed copy of i, so each listener keeps its own index.
                final int number=i;
                choiceImages[i]=new ImageView(activityAbstract);
                choiceImages[i].setImageBitmap(UtilMetods.getBitmap(activityAbstract,images[i],selectSize,selectSize,0));
                line.addView(choiceImages[i],selectSize,selectSize);
                choiceImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored and shown before the hook runs, so selectClick
                        // sees the new value.
                        setSelected(number);
                        selectClick(number);
                    }
                });

            }
        }

        ImageView[] choiceImages;



        public void setSelected(int n){
            Storage.setInt(name,activityAbstract,n);
            for(int i=0;i<choiceImages.length;i++){
            // Only the chosen image gets a semi-transparent green background; the rest are
            // cleared. An n outside the row is still saved and written, with nothing highlighted.
            if(i==n){choiceImages[i].setBackgroundColor(Color.parseColor("#9900ff00"));}
            else {choiceImages[i].setBackgroundColor(Color.parseColor("#00000000"));};
            }
            // target is shared with the caller, so writing index 0 hands the choice back without a
            // callback.
            this.target[0]=n;
        };


    }



    public void selectClick(int choice){

    }




}
