// Stand-in for the Gensee SDK's QAMsg (com.gensee.entity.QAMsg), a question-and-answer message. The app only receives it as
// a listener parameter and reads nothing from it.
package com.gensee.entity;

public class QAMsg {
}
