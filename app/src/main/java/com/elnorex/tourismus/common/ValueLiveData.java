package com.elnorex.tourismus.common;

import androidx.lifecycle.LiveData;

/**
 * LiveData class with public value access
  */
public class ValueLiveData<T> extends LiveData<T> {
    /**
     * Create instance
     * @param value
     */
    public ValueLiveData(T value) {
        // The initial value is set at construction, so observers get it on their first delivery.
        super(value);
    }

    /**
     * get value data
     * @return value
     */
    @Override
    public T getValue() { return super.getValue(); }
    /**
     * set value data
     * update livedata
     * @param value
     */
    @Override
    public void setValue(T value) { super.setValue(value); }
    /**
     * set value data
     * update livedata
     * @param value
     */
    @Override
    public void postValue(T value) { super.postValue(value); }
}
