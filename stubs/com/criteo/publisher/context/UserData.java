// Stand-in for the Criteo publisher SDK's UserData (the SDK is not served): the user's context values.
package com.criteo.publisher.context;

public final class UserData extends AbstractContextData<UserData> {
}
