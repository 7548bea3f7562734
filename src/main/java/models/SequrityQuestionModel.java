/*
 * An immutable pair of question id and question text. toString returns the text, so a default
 * ArrayAdapter shows the question.
 */
package models;

public class SequrityQuestionModel {

	String id;
	String question;

	public SequrityQuestionModel(String id, String question) {
		this.id = id;
		this.question = question;
	}

	public String getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}

	@Override
	public String toString() {
		return question;
	}
}
