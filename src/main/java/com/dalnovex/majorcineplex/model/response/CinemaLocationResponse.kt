package com.dalnovex.majorcineplex.model.response

class CinemaLocationResponse : BaseResponse()
