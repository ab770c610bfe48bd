// Stand-in for com.cloud.common (in-house utility library): a form that validates and submits itself.
package com.cloud.common.interp;

public interface IPublish {
    void publish();
}
