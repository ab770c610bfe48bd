package com.obrilix.teapar.talk;

import java.io.Serializable;

/**
 * The appraisal payload of a system message.
 */
public class SysAppraiseMsg implements Serializable {
}
