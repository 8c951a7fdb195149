package jetbrains.jetpass.client;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One page of a collection. Each subclass binds its items under the collection's own element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class BasePage<T> {
    public abstract List<T> getItems();
}
