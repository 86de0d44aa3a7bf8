/*
 * Animates a FrameLayout between preset positions. Each step() moves the width, height, left
 * margin and top margin toward positions[targetPositionId] by at most stepLenght pixels, then
 * reapplies the layout params. setPosition jumps straight to a position. positions must be set and
 * the target index valid before step() runs.
 */
package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Этот класс задаёт набор позиций в размерах и местоположениях и шаг, с которым вьюха
 * переходит к целевой позиции.
 */
public class Movable {

    public Position[] positions;
    public int targetPositionId = 0;
    public FrameLayout controlledView;
    public FrameLayout.LayoutParams viewParams;
    public int stepLenght=1;


    /**
     * Gravity.LEFT is used instead of START, so the RTL lint warning is suppressed.
     */
    @SuppressLint("RtlHardcoded")
    public Movable(FrameLayout view) {
        this.controlledView=view;
        viewParams=(FrameLayout.LayoutParams) view.getLayoutParams();
        // A view without params starts at 0×0; top-left gravity makes the margins count from the
        // parent's top-left corner.
        if (viewParams==null){viewParams =new FrameLayout.LayoutParams(0,0);}
        viewParams.gravity= Gravity.TOP|Gravity.LEFT;
    }



    /**
     * Сдвигает размеры и положение вьюхи на один шаг в сторону целевой позиции.
     */


    public void step() {

        int dif=0;

        dif= positions[targetPositionId].w - viewParams.width;
        // Within less than one step of the target, the value snaps to it; for example, width 0,
        // target 12 and step 5 go 5, 10, 12. A stepLenght below 1 never reaches a differing
        // target.
        if (Math.abs(dif) < stepLenght) {
            viewParams.width = positions[targetPositionId].w;
        } else if (dif < 0) {
            viewParams.width = viewParams.width - stepLenght;
        } else {
            viewParams.width = viewParams.width + stepLenght;
        }


        dif= positions[targetPositionId].h - viewParams.height;
        if (Math.abs(dif) < stepLenght) {
            viewParams.height = positions[targetPositionId].h;
        } else if (dif < 0) {
            viewParams.height = viewParams.height - stepLenght;
        } else {
            viewParams.height = viewParams.height+ stepLenght;
        }


        dif= positions[targetPositionId].left - viewParams.leftMargin;
        if (Math.abs(dif) < stepLenght) {
            viewParams.leftMargin = positions[targetPositionId].left;
        } else if (dif < 0) {
            viewParams.leftMargin = viewParams.leftMargin - stepLenght;
        } else {
            viewParams.leftMargin = viewParams.leftMargin + stepLenght;
        }


        dif= positions[targetPositionId].top - viewParams.topMargin;
        if (Math.abs(dif) < stepLenght) {
            viewParams.topMargin = positions[targetPositionId].top;
        } else if (dif < 0) {
            viewParams.topMargin = viewParams.topMargin - stepLenght;
        } else {
            viewParams.topMargin = viewParams.topMargin + stepLenght;
        }



        // Edited params take effect only once they are set back on the view.
        controlledView.setLayoutParams(viewParams);
    }

    public void setPosition(Position position){
        viewParams.width=position.w;
        viewParams.height=position.h;
        viewParams.leftMargin=position.left;
        viewParams.topMargin=position.top;
        controlledView.setLayoutParams(viewParams);
    }


}
