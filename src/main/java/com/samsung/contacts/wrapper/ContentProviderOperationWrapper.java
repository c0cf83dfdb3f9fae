/*
 * Returns an operation's type and defines TYPE_INSERT for comparing against that result.
 */
package com.samsung.contacts.wrapper;

import android.content.ContentProviderOperation;

public class ContentProviderOperationWrapper {
    public static int TYPE_INSERT = 1;

    public static int getType(ContentProviderOperation operation) {
        return operation.getType();
    }
}
