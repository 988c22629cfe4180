/*
 * Holds a list of image resources and, separately, the selected one; nothing checks that the
 * selected image is in the list.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

import java.util.List;

public class ImageResSelection {

    private ImageRes selectedImage;

    private List<ImageRes> imageList;


    /**
     * A list that was never set counts as empty.
     */
    public int getImageCount() {
        return imageList != null ? imageList.size() : 0;
    }

    public ImageRes getSelectedImage() {
        return selectedImage;
    }

    public ImageRes getImage(int position) {
        // Positions at or past the end give null; a negative position still reaches List.get.
        return imageList != null && imageList.size() > position ? imageList.get(position) : null;
    }



    public void setSelectedImage(ImageRes selectedImage) {
        this.selectedImage = selectedImage;
    }

    public void setImageList(List<ImageRes> imageList) {
        this.imageList = imageList;
    }

    public void setIndex(int index) {
    }

}
