/*
 * Maps the articles document to its article children, which sit inline with no wrapper; with no
 * article children the list stays null.
 */
package com.welsalor.Limkokwing.model.news;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "articles",strict = false)
public class NewsModel {

    @ElementList(entry = "article",inline = true,required = false)
    public List<ArticlesModel> articles;
    public List<ArticlesModel> getArticles() {
        return articles;
    }
}
