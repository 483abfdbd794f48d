/*
 * Holds one bubble's position, size and remaining travel toward the origin; decrease() moves it
 * one step inward and puts it exactly on the origin on the step that uses up its distance.
 */
package com.tools.junkclean.view;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * 气泡对象，描述一次运动过程中该气泡的基本信息。
 */
public class CleanBubble {

    /**
     * 气泡对象的id（UUID）
     */
    public String id = UUID.randomUUID().toString();

    /**
     * 气泡当前的圆心坐标，X坐标和Y坐标
     */
    public float cx, cy;

    /**
     * 气泡的半径
     */
    public float radius;

    /**
     * 气泡到中心位置的剩余距离
     */
    public float distance;

    /**
     * 气泡初始产生时的全程距离
     */
    public float initDistance;

    /**
     * 气泡到中心位置的单步移动距离
     */
    public int decrement;

    /**
     * 将气泡向中心位置的方向移动一步
     */
    public void decrease() {
        // Only moves while distance is positive, so later calls leave a bubble that has arrived at
        // zero.
        if (this.distance > 0) {
            this.distance -= decrement;
            // The final step lands on the centre.
            if (this.distance <= 0) {
                cx = 0;
                cy = 0;
                return;
            }
            // The reduced distance scales each coordinate: cx=30, cy=40, distance=50, decrement=10
            // gives distance 40, cx 22.5, cy 30.
            if(Math.abs(cx) > 0){
                cx -= cx/distance * decrement;
            }
            if(Math.abs(cy) > 0){
                cy -= cy/distance * decrement;
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "CleanBubble{" +
                "id='" + id + '\'' +
                ", cx=" + cx +
                ", cy=" + cy +
                ", radius=" + radius +
                ", distance=" + distance +
                ", decrement=" + decrement +
                '}';
    }
}
