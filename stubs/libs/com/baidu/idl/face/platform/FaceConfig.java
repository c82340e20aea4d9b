// Stand-in for the Baidu face SDK's capture settings (com.baidu.idl.face.platform.FaceConfig): a plain
// holder of the values the app sets.
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    /**
     * Every threshold and setting starts at zero, false or null in this stub, unlike the Baidu
     * class, which comes with preset values; this one holds only what is set on it.
     */
    private int minFaceSize, headPitchValue, headYawValue, cacheImageNum, cropHeight, secType;
    private float notFaceValue, blurnessValue, brightnessValue, occlusionValue, eyeClosedValue, maskValue, scale, enlargeRatio;
    private boolean openMask, sound, livenessRandom;
    private List<LivenessTypeEnum> livenessTypeList;

    public int getMinFaceSize() { return minFaceSize; }
    public void setMinFaceSize(int v) { minFaceSize = v; }
    public int getHeadPitchValue() { return headPitchValue; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public int getHeadYawValue() { return headYawValue; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public int getCacheImageNum() { return cacheImageNum; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public int getCropHeight() { return cropHeight; }
    public void setCropHeight(int v) { cropHeight = v; }
    public int getSecType() { return secType; }
    public void setSecType(int v) { secType = v; }
    public float getNotFaceValue() { return notFaceValue; }
    public void setNotFaceValue(float v) { notFaceValue = v; }
    public float getBlurnessValue() { return blurnessValue; }
    public void setBlurnessValue(float v) { blurnessValue = v; }
    public float getBrightnessValue() { return brightnessValue; }
    public void setBrightnessValue(float v) { brightnessValue = v; }
    public float getOcclusionValue() { return occlusionValue; }
    public void setOcclusionValue(float v) { occlusionValue = v; }
    public float getEyeClosedValue() { return eyeClosedValue; }
    public void setEyeClosedValue(float v) { eyeClosedValue = v; }
    public float getMaskValue() { return maskValue; }
    public void setMaskValue(float v) { maskValue = v; }
    public float getScale() { return scale; }
    public void setScale(float v) { scale = v; }
    public float getEnlargeRatio() { return enlargeRatio; }
    public void setEnlargeRatio(float v) { enlargeRatio = v; }
    public boolean isOpenMask() { return openMask; }
    public void setOpenMask(boolean v) { openMask = v; }
    public boolean isSound() { return sound; }
    public void setSound(boolean v) { sound = v; }
    public boolean isLivenessRandom() { return livenessRandom; }
    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public List<LivenessTypeEnum> getLivenessTypeList() { return livenessTypeList; }
    public void setLivenessTypeList(List<LivenessTypeEnum> v) { livenessTypeList = v; }
}
