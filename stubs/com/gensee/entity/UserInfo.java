// Stand-in for the Gensee SDK's UserInfo (com.gensee.entity.UserInfo), a live-class attendee. The app only receives it as
// a listener parameter and reads nothing from it.
package com.gensee.entity;

public class UserInfo {
}
