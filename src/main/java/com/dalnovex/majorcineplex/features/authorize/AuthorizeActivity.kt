package com.dalnovex.majorcineplex.features.authorize

import com.dalnovex.majorcineplex.base.BaseActivity

class AuthorizeActivity : BaseActivity()
