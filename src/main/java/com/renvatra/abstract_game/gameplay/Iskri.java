/*
 * Keeps a list of short-lived particles; each step moves every particle by its speed, pulls its
 * vertical speed down, and drops it once its frame counter runs out.
 */
package com.renvatra.abstract_game.gameplay;

import java.util.concurrent.CopyOnWriteArrayList;

public class Iskri {
    public CopyOnWriteArrayList<Iskra> allIskri =new CopyOnWriteArrayList<Iskra>();

    public class Iskra extends Object3d{
        public int time=100;
        /**
         * Horizontal speeds fall in [-0.02, 0.02); vertical speed starts in [0, 0.05) and loses
         * 0.003 per step, so a particle rises and then falls.
         */
        public float speedX=(float)(-2+4*Math.random())/100;
        public float speedY=(float)(-2+4*Math.random())/100;
        public float speedZ=(float)(5*Math.random())/100;

        public Iskra(float x, float y, float z, float[] color) {
            super(x, y, z, z, color);

        }
        public void step(){
            x=x+speedX;
            y=y+speedY;
            z=z+speedZ;
            speedZ= (float) (speedZ-0.003);
            time--;
        }


    }

    public void addIskri(int number){
    }


    public void step(){
        if (!allIskri.isEmpty()){
            for (int id=0;id<allIskri.size();id++){
                Iskra iskra=allIskri.get(id);
                iskra.step();
                // Removing at id shifts later items down, so id-- makes the next pass read the
                // item that moved into this slot.
                if(iskra.time<=0){allIskri.remove(id);id--;}

            }



        }

    }
}
