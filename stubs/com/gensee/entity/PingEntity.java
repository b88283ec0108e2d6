// Stand-in for the Gensee SDK's PingEntity (com.gensee.entity.PingEntity), a server node with its ping time. The app only receives it as
// a listener parameter and reads nothing from it.
package com.gensee.entity;

public class PingEntity {
}
