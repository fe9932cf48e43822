/*
 * Answer type with no fields of its own; success is read from code alone.
 */
package com.dalnovex.majorcineplex.model.response

class AddSnacksResponse : BaseResponse()
