package com.dalnovex.majorcineplex.model.response

class TicketPreviewResponse : BaseResponse()
