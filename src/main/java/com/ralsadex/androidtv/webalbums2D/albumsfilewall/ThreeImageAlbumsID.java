/*
 * Plain value holder for one album entry: three image URLs, a name, a count stored as text, a
 * numeric album id and an integer flag. The constructor sets every field, and each field has its
 * own getter and setter with no checks, so null strings and any int value pass through unchanged.
 * Nothing here is shared or synchronized; callers own each instance.
 */
package com.ralsadex.androidtv.webalbums2D.albumsfilewall;

public class ThreeImageAlbumsID
{
    private String imageUrl1;
    private String imageUrl2;
    private String imageUrl3;
    private String albumsName;
    /**
     * Kept as a String, so callers must parse it themselves if they need a number.
     */
    private String albumsNum;
    private int photo_album_id;
    private int Albums_New_Lock_Flag;

    
    /**
     * Takes the fields in the order URLs, name, count, id, flag; the two ints are easy to swap by
     * mistake.
     */
    public ThreeImageAlbumsID(String imageUrl1, String imageUrl2,
            String imageUrl3, String albumsName, String albumsNum,int photo_album_id,int Albums_New_Lock_Flag)
    {
        super();
        this.imageUrl1 = imageUrl1;
        this.imageUrl2 = imageUrl2;
        this.imageUrl3 = imageUrl3;
        this.albumsName = albumsName;
        this.albumsNum = albumsNum;
        this.photo_album_id=photo_album_id;
        this.Albums_New_Lock_Flag=Albums_New_Lock_Flag;
    }

    public String getImageUrl1()
    {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1)
    {
        this.imageUrl1 = imageUrl1;
    }

    public String getAlbumsNum()
    {
        return albumsNum;
    }

    public void setAlbumsNum(String albumsNum)
    {
        this.albumsNum = albumsNum;
    }

    public String getImageUrl2()
    {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2)
    {
        this.imageUrl2 = imageUrl2;
    }

    public String getImageUrl3()
    {
        return imageUrl3;
    }

    public void setImageUrl3(String imageUrl3)
    {
        this.imageUrl3 = imageUrl3;
    }

    public String getAlbumsName()
    {
        return albumsName;
    }

    public void setAlbumsName(String albumsName)
    {
        this.albumsName = albumsName;
    }
    
    public int getPhoto_album_id() {
        return photo_album_id;
    }
    
    public void setPhoto_album_id(int photo_album_id) {
        this.photo_album_id = photo_album_id;
    }

	public int getAlbums_New_Lock_Flag() {
		return Albums_New_Lock_Flag;
	}

	/**
	 * The parameter differs from the field only in its first letter's case, so the assignment
	 * writes the field.
	 */
	public void setAlbums_New_Lock_Flag(int albums_New_Lock_Flag) {
		Albums_New_Lock_Flag = albums_New_Lock_Flag;
	}

}
