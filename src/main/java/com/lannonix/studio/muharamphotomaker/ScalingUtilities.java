/*
 * Defines ScalingLogic, the CROP or FIT mode passed when scaling thumbnails.
 */
package com.lannonix.studio.muharamphotomaker;

public class ScalingUtilities 
{

    public enum ScalingLogic 
    {
        CROP, 
        FIT
    }
}
