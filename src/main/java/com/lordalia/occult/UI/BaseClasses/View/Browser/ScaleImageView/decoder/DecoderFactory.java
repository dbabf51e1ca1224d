package com.lordalia.occult.UI.BaseClasses.View.Browser.ScaleImageView.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * A class that can produce decoder instances.
 *
 * @param <T> The type of decoder this factory returns.
 */
public interface DecoderFactory<T> {

    /**
     * Make a new instance of a decoder.
     *
     * @return A new instance of a decoder.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
