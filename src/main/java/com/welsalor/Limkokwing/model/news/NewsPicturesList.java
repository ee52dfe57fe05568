/*
 * Declares a lenient picture root with no fields, so it binds no values.
 */
package com.welsalor.Limkokwing.model.news;

import org.simpleframework.xml.Root;

@Root(name = "picture",strict = false)
public class NewsPicturesList {


}
