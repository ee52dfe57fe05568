package com.welsalor.Limkokwing.FAQ;

/**
 * A question of the FAQ with its answer (HTML) and the url of its web page.
 */
public class FAQ {

    private String question;
    private String answer;
    private String url;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
