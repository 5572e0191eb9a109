/*
 * Declares callbacks for device connection results and disconnects, server connection state, first
 * video frame and audio rendering, device replies and custom commands, online status, cloud and
 * LAN download progress and results, cloud video listings, and MP4 playback. Most events are keyed
 * by a device id, channel, task id or request id. Byte arrays come with an explicit length, except
 * those in jni_onConnected.
 */
package com.lanlafen.core;

public interface JniCallback {
    void jni_onConnected(String deviceId, int channels, int renderer, byte[] info, int infoValue);

    void jni_onConnectFailed(String deviceId, int errorCode);

    void jni_onDisconnect(String deviceId);

    void jni_onServerConnected();

    void jni_onServerDisconnect();

    void jni_onFirstRenderVideo(String deviceId, int channel);

    void jni_onRenderAudio(int channel, byte[] data, int dataLen, int timestamp);

    void jni_onReceivedDeviceReply(String deviceId, byte[] replayData, int replayDataLen);

    void jni_onReceivedCustomCommand(String deviceId, byte[] cmdData, int cmdDataLen);

    void jni_onDeviceStatus(String deviceId, boolean status);

    void jni_onDownloadCloudVideo(int index, String startFileName, String endFileName, int downloadProgress, int result);

    void jni_onLANDownloadProgress(int taskID, int downloadProgress);

    void jni_onLANDownloadResult(int taskID, int result);

    void jni_onListCloudVideos(int reqid, String videoDate, String videoBrand, String videoListData);

    void jni_onMp4PlayerLoaded(int width, int height, int channels, long duration);
    void jni_onMp4PlayerPlaying(long currentPosition, long duration);
    void jni_onMp4PlayerPause(long currentPosition, long duration);
    void jni_onMp4PlayerRenderAudio(byte[] data, int size, int ts);
}
