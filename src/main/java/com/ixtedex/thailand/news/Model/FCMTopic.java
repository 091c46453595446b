/*
 * Plain holder of one notification topic: its country code, a display name, the topic string
 * passed to Firebase Messaging, and a subscribed flag.
 */
package com.ixtedex.thailand.news.Model;

/** A notification topic of one country, as the API server sends it; subscribed is kept locally. */
public class FCMTopic {
    private String countryCode;
    private String name;
    private String topic;
    /**
     * 1 when subscribed and 0 otherwise, as TopicAdapter reads and writes it.
     */
    private int subscribed;

    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public int getSubscribed() { return subscribed; }
    public void setSubscribed(int subscribed) { this.subscribed = subscribed; }
}
