/*
 * Carries no data: only its type tells a receiver anything.
 */
package com.zaldanex.allclass.lib_common.beans.event

class UIAppWithDrawGoEvent
