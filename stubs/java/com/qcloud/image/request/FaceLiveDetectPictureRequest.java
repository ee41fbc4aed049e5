/*
 * STAND-IN for the cloud image SDK's liveness request (com.qcloud.image), which no registry serves
 * with the members this project calls. Holds the bucket name and the picture. See README.
 */
package com.qcloud.image.request;

public class FaceLiveDetectPictureRequest {
    private final String bucketName;
    private final byte[] image;

    public FaceLiveDetectPictureRequest(String bucketName, byte[] image) {
        this.bucketName = bucketName;
        this.image = image;
    }

    public String getBucketName() {
        return bucketName;
    }

    public byte[] getImage() {
        return image;
    }
}
