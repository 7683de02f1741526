// Stand-in for the Unity Ads SDK, which can't be had here.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState { COMPLETED }
}
