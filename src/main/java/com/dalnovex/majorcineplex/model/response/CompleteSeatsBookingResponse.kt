package com.dalnovex.majorcineplex.model.response

class CompleteSeatsBookingResponse : BaseResponse()
