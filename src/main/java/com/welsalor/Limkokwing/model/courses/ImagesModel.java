/*
 * Holds a picture's img children as PictureDetailsModel entries, and because the list is optional,
 * a picture without images still parses.
 */
package com.welsalor.Limkokwing.model.courses;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ImagesModel {

    @ElementList(entry = "img", inline = true, required = false)
    public java.util.List<PictureDetailsModel> img;

    public void setImg(List<PictureDetailsModel> img) {
        this.img = img;
    }

    public List<PictureDetailsModel> getImg() {
        return img;
    }
}
