/*
 * Deserializes an outer body element whose single child, also named body, becomes an
 * AboutBodyModel.
 */
package com.welsalor.Limkokwing.model.about;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "body")
public class AboutModel {

    /**
     * Required by default, so a document without the inner body element fails to deserialize.
     */
    @Element(name = "body")
    private AboutBodyModel aboutBody;

    public AboutBodyModel getAboutBody() {
        return aboutBody;
    }

    public void setAboutBody(AboutBodyModel aboutBody) {
        this.aboutBody = aboutBody;
    }
}
