/*
 * Abstract id and image URL contract implemented by both shown model items.
 */
package cat.bcn.museus.model;

public abstract class GenericURLFotoItem {

    public abstract int getId();
    public abstract void setId(int id);

    public abstract String getUrl();
    public abstract void setUrl(String url);
}
