/*
 * Serializable holder for a streamer's mode and team id. Both fields are null until their setters
 * run, and the boxed Long lets a missing team id stay null.
 */
package com.nk.gateway.network.socketio;

import java.io.Serializable;

public class StreamerState implements Serializable {
   private String streamingMode;
   private Long streamingTeamId;

    public StreamerState(){

    }
   public String getStreamingMode() {
       return streamingMode;
   }

    public void setStreamingMode(String streamingMode) {
        this.streamingMode = streamingMode;
    }
    public void setStreamingTeamId(Long streamingTeamId) {
        this.streamingTeamId = streamingTeamId;
    }

    public Long getStreamingTeamId() {
        return streamingTeamId;
    }
}
