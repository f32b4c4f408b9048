package com.q2.app.ws.models;

import java.util.ArrayList;

/**
 * Every push endpoint answers with its targets under "data".
 */
public class PushWrapperEntity {
    /**
     * A reference field, so it stays null unless the answer fills it.
     */
    public ArrayList<PushResponseEntity> data;
}
